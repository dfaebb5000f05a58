/*
 * Drives the bird list, the single-song screen, the large-screen detail pane and the picture
 * gallery the way a user reaches them from the main screen, and then checks the rules underneath:
 * collection masks, the search filter, the category sections and the song fragment's play states.
 * The static helpers at the top are shared by the tests. choose fires a toolbar action and lets
 * the queued work run, and open clicks a main-screen button and starts the intent that click
 * recorded. The player helpers read the fragment's private player array by reflection, so
 * MediaPlayer states can be checked through the Robolectric shadow.
 */
package de.bradedor.vogelquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.widget.SearchView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 3 (bird collection), 4 (Hear) and 7 (Gallery), and the rules they rest on. */
public class HearGalleryTest extends RobolectricHost {

	/** The toolbar menu item, chosen as a user chooses it. */
	static void choose(Activity activity, int id) {
		// performIdentifierAction returns true only when an item with that id exists and was
		// handled, so a missing menu entry fails here rather than in a later, less telling check.
		assertTrue(toolbarMenu(activity).performIdentifierAction(id, 0));
		// The choice can queue work on the main looper; running it here means callers see the
		// screen after the choice has taken effect.
		idle();
	}

	/** Opens the screen behind a main screen button, with the intent the button starts. */
	static <T extends Activity> T open(ActivityMain main, int button, Class<T> cls) {
		// The click starts nothing by itself; the shadow only records the intent, so the test
		// takes it and starts the target screen by hand.
		main.findViewById(button).performClick();
		// getNextStartedActivity consumes the recorded intent, so each call to open sees only the
		// intent of its own click.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// Starting from the button's own intent keeps any extras the main screen puts in it.
		return start(cls, intent);
	}

	static List<String> birdRows(Activity hear) {
		List<String> rows = rows(hear);
		// Header rows come back in square brackets, as in "[B]" in the search test, so dropping
		// them leaves only bird names in list order.
		rows.removeIf(row -> row.startsWith("["));
		return rows;
	}

	static void clickRow(ActivityHear hear, int position) {
		SectionListView list = hear.findViewById(R.id.headerListView1);
		// The shadow list must build its child views from the adapter first, or performItemClick
		// finds no view at that position.
		shadowOf(list).populateItems();
		// The click goes to SectionAdapter.onItemClick, which SectionListView.setAdapter installed
		// as the listener; a header position ends there without calling onRowItemClick.
		shadowOf(list).performItemClick(position);
		idle();
	}

	static FragmentHear hearFragment(ActivityFullscreen activity) {
		// The fragment is looked up by the tag the activity adds it under, the same way for the
		// single screen and for the large-screen pane.
		return (FragmentHear) activity.getSupportFragmentManager().findFragmentByTag("fragmentBirdHear");
	}

	static MediaPlayer hearPlayer(ActivityFullscreen activity) throws Exception {
		return hearPlayer(hearFragment(activity));
	}

	static MediaPlayer hearPlayer(FragmentHear fragment) throws Exception {
		// mPlayerVec is private, so it is read by reflection; only slot 0 is used by these tests.
		Field field = FragmentHear.class.getDeclaredField("mPlayerVec");
		field.setAccessible(true);
		MediaPlayer[] players = (MediaPlayer[]) field.get(fragment);
		// A null array is passed on as null, which the last test relies on once the fragment has
		// released its players.
		return players == null ? null : players[0];
	}

	static State state(MediaPlayer player) {
		// The shadow state tells PAUSED, STARTED and END apart, which isPlaying alone cannot do.
		return shadowOf(player).getState();
	}

	static int frameColor(View view) {
		// The picture frame is a plain colour background; the cast fails with ClassCastException
		// if any other drawable is set.
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	static int backgroundRes(ActivityMain main) {
		// getCreatedFromResId gives the resource the background was loaded from, so it can be
		// compared with R.drawable ids directly.
		return shadowOf(main.findViewById(R.id.tableLayout).getBackground()).getCreatedFromResId();
	}

	static List<String> names(List<Bird> birds) {
		List<String> names = new ArrayList<>();
		for (Bird bird : birds) {
			names.add(bird.getName());
		}
		return names;
	}

	// ---- the jobs, from the main screen ----

	@Test
	public void collectionChangeReachesListsBackgroundAndNextStart() {
		ActivityMain main = start(ActivityMain.class);
		// On a fresh start the "all" collection is checked and all 40 birds are active.
		assertTrue(toolbarMenu(main).findItem(R.id.collection_all).isChecked());
		assertEquals(40, Bird.getListActive().size());

		// Each later step checks that the change reaches the menu check mark, the main background,
		// the Hear list and the gallery page count.
		choose(main, R.id.collection_water);
		assertTrue(toolbarMenu(main).findItem(R.id.collection_water).isChecked());
		assertFalse(toolbarMenu(main).findItem(R.id.collection_all).isChecked());
		assertEquals(R.drawable.icon_back_water, backgroundRes(main));
		assertEquals(12, Bird.getListActive().size());
		ActivityHear hear = open(main, R.id.buttonHear, ActivityHear.class);
		// The Hear list shows exactly the active birds, in the same order as Bird.getListActive.
		assertEquals(names(Bird.getListActive()), birdRows(hear));
		ActivityGallery gallery = open(main, R.id.buttonGallery, ActivityGallery.class);
		assertEquals(12, ((ViewPager) gallery.findViewById(R.id.pager)).getAdapter().getCount());

		choose(main, R.id.collection_normal);
		assertEquals(R.drawable.icon_back_start, backgroundRes(main));
		assertEquals(20, Bird.getListActive().size());
		assertEquals(20, birdRows(open(main, R.id.buttonHear, ActivityHear.class)).size());

		// A new start (statics from scratch, preferences kept) comes back with the choice.
		try {
			resetApp();
		} catch (Exception e) {
			// The checked exception is wrapped so the test method needs no throws clause.
			throw new AssertionError(e);
		}
		ActivityMain again = start(ActivityMain.class);
		// BIRDS_START is the collection behind the collection_normal menu item, so the checks
		// below all describe the same stored choice.
		assertEquals(Bird.Collection.BIRDS_START, Bird.Collection.get());
		assertTrue(toolbarMenu(again).findItem(R.id.collection_normal).isChecked());
		assertEquals(R.drawable.icon_back_start, backgroundRes(again));
		assertEquals(20, Bird.getListActive().size());
	}

	@Test
	public void hearFromListToSong() throws Exception {
		ActivityMain main = start(ActivityMain.class);
		ActivityHear hear = open(main, R.id.buttonHear, ActivityHear.class);
		List<String> rows = rows(hear);
		// Position 0 holds the first section header, so 1 and 2 are bird rows; rows keeps headers,
		// so its indices line up with list positions.
		for (int position : new int[] { 1, 2 }) {
			clickRow(hear, position);
			Intent intent = shadowOf(hear).getNextStartedActivity();
			assertEquals(ActivityHearSingle.class.getName(), intent.getComponent().getClassName());
			ActivityHearSingle single = start(ActivityHearSingle.class, intent);
			// The extra carries the bird's id, and the name found for it must match the clicked
			// row and the action bar title.
			Bird bird = bird(intent.getStringExtra(ActivityMain.EXTRA_MESSAGE));
			assertEquals(rows.get(position), bird.getName());
			assertEquals(bird.getName(), single.getSupportActionBar().getTitle());

			ImageView picture = single.findViewById(R.id.imageView1);
			assertTrue(picture.getDrawable() != null);
			MediaPlayer player = hearPlayer(single);
			// The song starts looping as the screen opens, with the grey frame for playing.
			assertEquals(State.STARTED, state(player));
			assertTrue(player.isLooping());
			assertEquals(single.getColor(R.color.bird_grey), frameColor(picture));

			// Each tap on the picture toggles the song, and the frame switches between grey for
			// playing and dark grey for paused.
			picture.performClick();
			assertEquals(State.PAUSED, state(player));
			assertEquals(single.getColor(R.color.bird_dark_grey), frameColor(picture));
			picture.performClick();
			assertEquals(State.STARTED, state(player));
			assertEquals(single.getColor(R.color.bird_grey), frameColor(picture));

			// Home in the action bar finishes the screen, and the loop then goes on to the next
			// row.
			shadowOf(single).clickMenuItem(android.R.id.home);
			assertTrue(single.isFinishing());
		}
	}

	@Test
	@Config(qualifiers = "large")
	public void hearOnLargeScreenPlaysInDetailsPane() throws Exception {
		ActivityHear hear = open(start(ActivityMain.class), R.id.buttonHear, ActivityHear.class);
		// The large qualifier selects a layout with a details pane, which the click checks below
		// depend on.
		assertTrue(hear.findViewById(R.id.details) != null);
		List<String> rows = rows(hear);
		for (int position : new int[] { 1, 3 }) {
			clickRow(hear, position);
			// nextStarted returns null when no screen was started: the song plays in the pane and
			// the title follows the clicked row.
			assertNull(nextStarted(hear));
			assertEquals(rows.get(position), hear.getSupportActionBar().getTitle());
			MediaPlayer player = hearPlayer(hear);
			assertEquals(State.STARTED, state(player));
			assertTrue(player.isLooping());
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void galleryPagesWithSound() {
		// NATIVE graphics mode decodes real bitmaps, so the sizes BitmapScale produces can be
		// measured.
		ActivityGallery gallery = open(start(ActivityMain.class), R.id.buttonGallery, ActivityGallery.class);
		ViewPager pager = gallery.findViewById(R.id.pager);
		List<String> active = names(Bird.getListActive());
		assertEquals(40, pager.getAdapter().getCount());
		assertEquals(active, names(gallery.birdList));
		assertEquals(active.get(0), gallery.getSupportActionBar().getTitle());
		MediaPlayer first = gallery.mPlayer;
		assertEquals(State.STARTED, state(first));
		assertTrue(first.isLooping());

		// The picture fills the display.
		Bitmap picture = ((BitmapDrawable) ((ImageView) pager.getChildAt(0).findViewById(R.id.imageView1)).getDrawable()).getBitmap();
		// BitmapScale.prepareBitmap crops to exactly the requested size. For a 1000×800 source
		// shown on 480×800, the sample size stays 1 because 800/2 is below 800; scale is max(0.48,
		// 1.0) = 1.0, and the crop starts at x = (1000−480)/2 = 260, y = 0, giving 480×800.
		assertEquals(BitmapScale.getDisplayWidth(gallery), picture.getWidth());
		assertEquals(BitmapScale.getDisplayHeight(gallery), picture.getHeight());

		// On the first page the previous action is titled "start".
		assertEquals(gallery.getString(R.string.action_start), toolbarMenu(gallery).findItem(R.id.action_previous).getTitle());
		choose(gallery, R.id.action_next);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(active.get(1), gallery.getSupportActionBar().getTitle());
		// Turning the page releases the old player (END) and starts a new looping one for the new
		// bird.
		assertEquals(State.END, state(first));
		assertEquals(State.STARTED, state(gallery.mPlayer));
		assertTrue(gallery.mPlayer.isLooping());
		assertEquals(gallery.getString(R.string.action_previous), toolbarMenu(gallery).findItem(R.id.action_previous).getTitle());

		// The bird dialog shows its title and the bird's name in one line; its seek bar picks the
		// last bird, its button jumps there.
		choose(gallery, R.id.select_bird);
		// The dialog is shown through queued work, so the looper runs once more before the latest
		// dialog is taken.
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		SeekBar seekBar = dialog.findViewById(R.id.dialog_seekbar);
		Button button = dialog.findViewById(R.id.dialog_button);
		assertEquals(gallery.getString(R.string.activity_gallery_select_bird), shownTitle(dialog));
		assertEquals(active.get(1), button.getText());
		// A line count of 1 checks that the bird's name fits on the button without wrapping.
		assertEquals(1, button.getLineCount());
		// The seek bar's maximum stands for the last of the 40 birds, index 39.
		seekBar.setProgress(seekBar.getMax());
		assertEquals(active.get(39), button.getText());
		button.performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertEquals(39, pager.getCurrentItem());
		assertEquals(active.get(39), gallery.getSupportActionBar().getTitle());
		// On the last page the next action is titled "finish", and choosing it leaves the pager
		// where it is.
		assertEquals(gallery.getString(R.string.action_finish), toolbarMenu(gallery).findItem(R.id.action_next).getTitle());
		choose(gallery, R.id.action_next);
		assertEquals(39, pager.getCurrentItem());
		choose(gallery, R.id.action_previous);
		assertEquals(active.get(38), gallery.getSupportActionBar().getTitle());

		View page = pager.getChildAt(pager.getChildCount() - 1);
		// Tapping a page toggles the action bar: the first tap hides it, the second shows it
		// again.
		page.performClick();
		assertFalse(gallery.getSupportActionBar().isShowing());
		page.performClick();
		assertTrue(gallery.getSupportActionBar().isShowing());
	}

	// ---- the rules ----

	@Test
	public void collectionMasksDecideActiveBirds() {
		// The mask is a bit set; the existing comments show start as 1, expert as 2 and water as
		// 4. For example, stockente has 5 and 5 & 4 = 4, so it is active under water, while amsel
		// has 1 and 1 & 4 = 0, so it is not.
		initBirds();
		assertEquals(1, bird("amsel").getCollectionMask());
		assertEquals(5, bird("stockente").getCollectionMask()); // start, water
		assertEquals(6, bird("bekassine").getCollectionMask()); // expert, water
		int[] expected = { 20, 36, 12, 40 };
		// 3 is start plus expert, and 7 is all three; expected holds the active count for each of
		// these.
		int[] collections = { 1, 3, 4, 7 };
		for (int i = 0; i < collections.length; i++) {
			Bird.Collection.set(collections[i]);
			for (Bird bird : Bird.getListFull()) {
				boolean shares = (bird.getCollectionMask() & collections[i]) != 0;
				// Every bird is checked both ways: it is active exactly when its mask shares a bit
				// with the collection.
				assertEquals(bird.getId() + " in " + collections[i], shares, Bird.getListActive().contains(bird));
			}
			assertEquals(expected[i], Bird.getListActive().size());
		}
		// The categories count only active birds: water alone leaves no "wald" section.
		Bird.Collection.set(4);
		assertFalse(Category.getCategoryListByType(Category.TYPE_HABITAT).contains(Category.getFromId(Category.TYPE_HABITAT, "wald")));
		Bird.Collection.set(7);
		// With every collection active, all 5 habitat sections are back.
		assertEquals(5, Category.getCategoryListByType(Category.TYPE_HABITAT).size());
	}

	@Test
	public void searchFieldFiltersByStartOfNameOrWord() {
		ActivityHear hear = start(ActivityHear.class);
		SearchView search = (SearchView) toolbarMenu(hear).findItem(R.id.search).getActionView();
		// "tit" matches the start of a word inside a name, and "GREAT T" shows that matching
		// ignores case and can run across a space.
		search.setQuery("tit", false);
		assertEquals(Arrays.asList("[B]", "Blue tit", "[C]", "Coal tit", "[G]", "Great tit"), rows(hear));
		search.setQuery("GREAT T", false);
		assertEquals(Arrays.asList("[G]", "Great tit"), rows(hear));
		search.setQuery("it", false); // inside a word only: no match
		// With no match, the list holds a single header carrying the not-found text.
		assertEquals(Arrays.asList("[" + hear.getString(R.string.frag_bird_list_not_found) + "]"), rows(hear));
		// The filter holds when the grouping changes.
		search.setQuery("wren", false);
		choose(hear, R.id.frag_list_category_size);
		assertEquals(Arrays.asList("[" + Category.getFromId(Category.TYPE_SIZE, "klein").getName() + "]", "Wren"), rows(hear));
		search.setQuery("", false);
		// With the query cleared under the size grouping, the list holds the 40 birds plus 4 size
		// headers.
		assertEquals(40 + 4, rows(hear).size());
	}

	@Test
	public void sectionsPerCategoryType() {
		ActivityHear hear = start(ActivityHear.class);
		int[] items = { R.id.frag_list_category_family, R.id.frag_list_category_family_lat, R.id.frag_list_category_call,
				R.id.frag_list_category_distribution_me, R.id.frag_list_category_habitat, R.id.frag_list_category_size,
				R.id.frag_list_category_alpha };
		String[] types = { Category.TYPE_FAMILY, Category.TYPE_FAMILY_LAT, Category.TYPE_CALL, Category.TYPE_DISTRIBUTION_ME,
				Category.TYPE_HABITAT, Category.TYPE_SIZE, Category.TYPE_ALPHA };
		// For each grouping, the rows are walked section by section: a header, then exactly that
		// category's birds in order. position must end at the row count, so no stray rows can
		// follow.
		for (int t = 0; t < items.length; t++) {
			choose(hear, items[t]);
			List<String> rows = rows(hear);
			List<Category> categories = Category.getCategoryListByType(types[t]);
			List<String> headers = new ArrayList<>();
			int position = 0;
			for (Category category : categories) {
				headers.add("[" + category.getName() + "]");
				assertEquals(types[t], "[" + category.getName() + "]", rows.get(position));
				List<Bird> birds = Bird.getListByCategory(category);
				assertEquals(names(birds), rows.subList(position + 1, position + 1 + birds.size()));
				for (Bird bird : birds) {
					// Alphabet sections are checked by name prefix, because those categories are
					// letters and not bird properties.
					assertTrue(types[t].equals(Category.TYPE_ALPHA) ? bird.getName().startsWith(category.getName())
							: bird.hasCategory(category));
				}
				position += 1 + birds.size();
			}
			assertEquals(types[t], rows.size(), position);
		}
		// The loop ends on the alphabet grouping, which has 15 sections, so the clicks below run
		// on that list.
		assertEquals(15, Category.getCategoryListByType(Category.TYPE_ALPHA).size());
		// A header is not a bird: clicking it starts nothing; the row after it opens that bird.
		SectionListView list = hear.findViewById(R.id.headerListView1);
		assertFalse(list.getAdapter().isEnabled(0));
		// Position 0 is a header: it is disabled, and clicking it starts no screen.
		clickRow(hear, 0);
		assertNull(nextStarted(hear));
		clickRow(hear, rows(hear).indexOf("Wren"));
		// "Wren" maps to the id zaunkoenig, which the row click passes on in the intent extra.
		assertEquals("zaunkoenig", shadowOf(hear).getNextStartedActivity().getStringExtra(ActivityMain.EXTRA_MESSAGE));
	}

	@Test
	public void fragmentHearPlaysPausesAndResumes() throws Exception {
		initBirds();
		ActivityController<ActivityHearSingle> controller = Robolectric.buildActivity(ActivityHearSingle.class,
				new Intent().putExtra(ActivityMain.EXTRA_MESSAGE, "kohlmeise")).setup();
		ActivityHearSingle single = controller.get();
		FragmentHear fragment = hearFragment(single);
		ImageView picture = single.findViewById(R.id.imageView1);
		MediaPlayer player = hearPlayer(single);
		assertEquals(State.STARTED, state(player));

		// The same bird leaves the play list: its song pauses and its frame takes the stop colour.
		List<Bird> one = Arrays.asList(bird("kohlmeise"));
		// With the third list null, the bird is not in the play list: the existing player pauses
		// rather than being replaced, and the frame takes the second colour.
		fragment.setBirdDef(new FragmentHear.BirdDef(one, one, null, R.color.bird_green, R.color.bird_light_green, 0, true));
		assertEquals(player, hearPlayer(single));
		assertEquals(State.PAUSED, state(player));
		assertEquals(single.getColor(R.color.bird_light_green), frameColor(picture));
		// Back in the play list: the same player resumes.
		fragment.setBirdDef(new FragmentHear.BirdDef(one, one, one, R.color.bird_green, R.color.bird_light_green, 0, true));
		assertEquals(State.STARTED, state(player));
		assertEquals(single.getColor(R.color.bird_green), frameColor(picture));
		// A def that may not be stopped ignores taps.
		fragment.setBirdDef(new FragmentHear.BirdDef(one, one, one, R.color.bird_green, R.color.bird_light_green, 0, false));
		picture.performClick();
		assertEquals(State.STARTED, state(player));

		// The screen's pause and resume pause and resume the song; leaving releases it.
		controller.pause();
		assertEquals(State.PAUSED, state(player));
		controller.resume();
		assertEquals(State.STARTED, state(player));
		// Destroying the screen ends the player and clears the fragment's array, so hearPlayer
		// returns null.
		controller.pause().stop().destroy();
		assertEquals(State.END, state(player));
		assertNull(hearPlayer(fragment));
	}
}

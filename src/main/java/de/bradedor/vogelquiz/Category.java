/*
 * Builds and caches, for each category type, the categories that the bird list groups birds under.
 * init runs once and loads every fixed type from an XML resource, one Category per category tag.
 * The alphabetical type starts empty and is filled from the active birds' first letters.
 * getCategoryListByType first calls updateCollections, which rebuilds the letters and re-sorts by
 * localized name only when the language or collection has changed, then returns the categories
 * whose reference count is nonzero. init must run before any lookup, because categoryMap is null
 * until then.
 */
package de.bradedor.vogelquiz;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/* Bird Category */
public class Category {
    /**
     * lang and collection hold the settings the cached lists were last built for;
     * updateCollections compares them with the current ones.
     */
    static String lang = "not_set";
    static int collection;
    private int resName;
    private String type;
    private String id;
    private String name;
    /**
     * Number of birds counted under this category; getCategoryListByType hides categories where it
     * is 0.
     */
    private int refCnt;

    static final String TYPE_ALPHA="alpha";
    static final String TYPE_FAMILY="family";
    static final String TYPE_FAMILY_LAT="family_lat";
    static final String TYPE_CALL="call";
    static final String TYPE_DISTRIBUTION_ME="distribution_me";
    static final String TYPE_HABITAT="habitat";
    static final String TYPE_SIZE="size";

    static HashMap<String,List<Category>> categoryMap;
    static boolean initialized = false;
    static Context context;

    /**
     * Gives each distinct first character of an active bird's name one Category, whose id and name
     * are that character and whose refCnt counts the birds. For example, Adler, Amsel and Bussard
     * give A with 2 and B with 1. The list is cleared first so the counts restart on every
     * rebuild.
     */
    private static void initAlpha() {
	List<Category> alphaIds = categoryMap.get(TYPE_ALPHA);
	alphaIds.clear();
	for (Bird bird: Bird.getListActive()) {
	    String name = bird.getName().substring(0,1);
	    Category cat = null;
	    for (Category c: alphaIds) {
		if (c.id.equals(name)) {
		    cat = c;
		    break;
		}
	    }
	    if (cat == null) {
		cat = new Category(name);
		alphaIds.add(cat);
	    }
	    cat.refCnt++;
	}
	Collections.sort(categoryMap.get(TYPE_ALPHA), new SortOnName());
    }

    /**
     * Orders by the app collator, so names follow the locale's collation rules rather than raw
     * character codes.
     */
    public static class SortOnName implements Comparator<Category> {
	public int compare(Category a, Category b){
	    String aStr = a.getName();
	    String bStr = b.getName();
	    return App.getCollator().compare(aStr, bStr);
	}
    }

    private static void sortCollections() {
	// Distribution and size keep their XML order, and alpha is sorted in initAlpha.
	String[] categories = {TYPE_FAMILY, TYPE_FAMILY_LAT, TYPE_CALL, TYPE_HABITAT};
	for (String category: categories) {
 	    Collections.sort(categoryMap.get(category), new SortOnName());
	}
    }

    private static void updateCollections() {
	// Nothing is rebuilt while both the language and the collection match the last build.
	if ( ((lang != null) && 
	      (Bird.Lang.getLangStrRealAll().equals(lang)) &&
	      (Bird.Collection.get() == collection))) {
	    return;
	}
	lang = Bird.Lang.getLangStrRealAll();
	collection = Bird.Collection.get();
	initAlpha();
	sortCollections();
    }

    public static void init(Context context) {
	if (initialized) {
	    return;
	}
	Category.context = context;
	categoryMap = new HashMap();

	ArrayList<Category> alphaIds = new ArrayList();
	categoryMap.put(TYPE_ALPHA, alphaIds);

	// If an inflate call throws, the exception is only logged and the types after it are not put
	// into the map.
	try {
	    categoryMap.put(TYPE_FAMILY, CustomInflator.inflate(context, TYPE_FAMILY, R.xml.category_family));
	    categoryMap.put(TYPE_FAMILY_LAT, CustomInflator.inflate(context, TYPE_FAMILY_LAT, R.xml.category_family_lat));
	    categoryMap.put(TYPE_CALL, CustomInflator.inflate(context, TYPE_CALL, R.xml.category_call));
	    categoryMap.put(TYPE_DISTRIBUTION_ME, CustomInflator.inflate(context, TYPE_DISTRIBUTION_ME, R.xml.category_distribution_me));
	    categoryMap.put(TYPE_HABITAT, CustomInflator.inflate(context, TYPE_HABITAT, R.xml.category_habitat));
	    categoryMap.put(TYPE_SIZE, CustomInflator.inflate(context, TYPE_SIZE, R.xml.category_size));
	} catch (Exception e) {
	    LOG.e("Got "+e);
 	}
	sortCollections();
	initialized = true;
    }

    /**
     * Linear search by id that returns null when nothing matches; type must already be a key of
     * categoryMap.
     */
    static Category getFromId(String type, String id) {
	List<Category>  categories = categoryMap.get(type);

	for (int i=0; i<categories.size(); i++) {
	    Category category = categories.get(i);
            if (category.id.equals(id)) {
		return category;
	    }
	}
	return null;
    }

    /**
     * Returns a new list, so callers can change it without touching the cache.
     */
    static List<Category> getCategoryListByType(String type) {
	updateCollections();

	List<Category> cats = new ArrayList<Category>();
	for (Category cat: categoryMap.get(type)) {
	    if (cat.refCnt == 0) {
		continue;
	    }
	    cats.add(cat);
	}
	return cats;
    }

    /**
     * Only the id attribute is used. It selects the string resource category_<type>_<id>, so type
     * family with id 3 looks up category_family_3. type is set only when an id attribute is
     * present.
     */
    public Category(Context context, String type, AttributeSet attr) {
	String name;

	for (int i = 0; i < attr.getAttributeCount(); i++) {
            name = attr.getAttributeName(i);
	    try {
		if ("id".equals(name)) {
		    id = attr.getAttributeValue(i);
		    resName = context.getResources().getIdentifier("category_"+type+"_"+id, "string", context.getPackageName());
		    this.type = type;
		    LOG.e("Category: Got: "+context.getString(resName)+" ID="+id);
		}
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}
	LOG.w("Got Category: "+context.getString(resName));
    }

    public String toString() {
	return getName();
    }

    public void incRefCnt() {
	refCnt++;
    }

    public void decRefCnt() {
	refCnt--;
    }

    /**
     * Alpha categories return their literal letter. XML categories resolve resName on every call,
     * so their names follow the current language.
     */
    public String getName() {
 	if (name != null) {
	    return name;
	}
	return Bird.Lang.resIdToStrRealAll(resName);
    }

    public String getType() {
	return type;
    }

    public Category(String id) {
	this.id = id;
	this.name = id;
	type = TYPE_ALPHA;
    }

    static class CustomInflator {
	/**
	 * Reads parser events until END_DOCUMENT and builds a Category for each category start tag,
	 * passing the parser as the AttributeSet of that tag. The parser is closed in finally, and an
	 * exception propagates to init.
	 */
	public static ArrayList<Category> inflate(Context context, String type, int id) throws Exception {
	    XmlResourceParser parser = context.getResources().getXml(id);
	    try {
		ArrayList<Category> list = new ArrayList<Category>();
	    
		while (true) {
		    int eventType = parser.next();
		
		    if (eventType == XmlPullParser.END_DOCUMENT) {
			break;
		    }
		
		    switch (eventType) {
		    case XmlPullParser.START_DOCUMENT:
			break;
		    case XmlPullParser.START_TAG:
			if ("category".equals(parser.getName())) {
			    list.add(new Category(context, type, parser));
			}
			break;
		    case XmlPullParser.TEXT:
			break;
		    case XmlPullParser.END_TAG:
			if ("category".equals(parser.getName())) {
			}
			break;
		    default:
			break;
		    }
		}
		return list;
	    } finally {
		parser.close();
	    }
	}
    }
}

/*
 * Help screen for the quiz settings, behaving entirely as ActivityHelp.
 */
package de.bradedor.vogelquiz;

public class ActivityQuizSettingsHelp extends ActivityHelp {
}

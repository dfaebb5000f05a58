/*
 * Help screen for the statistics, behaving entirely as ActivityHelp.
 */
package de.bradedor.vogelquiz;

public class ActivityQuizStatHelp extends ActivityHelp {
}

/*
 * Declares ChapterManager in the db package; it has no members.
 */
package com.obdaria.pushingx.wo.db;

public class ChapterManager {

}

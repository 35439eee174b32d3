/*
 * Stand-in for the in-house com.inmovation utility library (not served): the table contract of
 * its database helper.
 */
package com.inmovation.db;

/**
 * A database table: the SQL that creates it and the SQL that brings an older copy up to date.
 */
public interface ITable {

    String getCreateTableSQL();

    String getUpgradeTableSQL();
}

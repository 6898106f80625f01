/*
 * Empty class with no members; only its default constructor exists.
 */
package com.pg.element;

public class BackupElement {
}

/*
 * Empty class declaring no fields, methods or constructors of its own.
 */
package com.pg.element;

public class FileUploadDetailsElement {
}

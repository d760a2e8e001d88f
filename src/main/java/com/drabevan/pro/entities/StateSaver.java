/*
 * Carries one public, mutable checked flag that starts false and is read and written directly.
 */
package com.drabevan.pro.entities;

public class StateSaver {
    public boolean checked = false;
}

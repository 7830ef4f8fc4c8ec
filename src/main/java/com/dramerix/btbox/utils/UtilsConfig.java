/*
 * Declares an empty class with no fields, methods or configuration.
 */
package com.dramerix.btbox.utils;

public class UtilsConfig {
}

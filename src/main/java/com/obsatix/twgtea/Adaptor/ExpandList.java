/*
 * Declares an empty public class with no fields or methods.
 */
package com.obsatix.twgtea.Adaptor;

public class ExpandList {
}

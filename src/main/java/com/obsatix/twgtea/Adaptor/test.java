/*
 * Declares an empty public class named test in the adaptor package.
 */
package com.obsatix.twgtea.Adaptor;

public class test {
}

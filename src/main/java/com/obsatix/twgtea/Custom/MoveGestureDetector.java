package com.obsatix.twgtea.Custom;

/**
 * Only the type of a field in the product detail screens, which never create one.
 */
public class MoveGestureDetector {
}

package com.obsatix.twgtea.parser.copy;

/**
 * No fields or methods, so instances carry no data of their own.
 */
public class NotificationData{
}

// Plain stand-in for the Umeng update library (com.umeng.update), which no package registry serves.
package com.umeng.update;

/**
 * What an update check found. The stand-in never finds an update, so it carries nothing.
 */
public class UpdateResponse {
}

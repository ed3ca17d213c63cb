/*
 * Declares a public class in the map package that has no members.
 */
package com.rendalio.sqnativeproject.map;

public class GaodeLocTool {
}

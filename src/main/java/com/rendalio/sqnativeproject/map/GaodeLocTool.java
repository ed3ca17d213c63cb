package com.rendalio.sqnativeproject.map;

/**
 * Has no fields or methods.
 */
public class GaodeLocTool {
}

package com.jalvivel.foundation.tools;

/**
 * The foundation's place for the current purchase; the tree names it only as a field type (the
 * Google Play code keeps its order in its own SDKTools).
 */
public class PayTools {
}

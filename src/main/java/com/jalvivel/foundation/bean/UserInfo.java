package com.jalvivel.foundation.bean;

/**
 * The player's personal data as BJMGFSdk holds it; the tree only passes it around.
 */
public class UserInfo {
}

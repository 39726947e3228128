/*
 * Implemented by fragments that need a call when they become the visible one; the host decides
 * when to call it.
 */
package com.selnemex.oyefood.activity;

public interface FragmentLifecycle {

    void fragmentBecameVisible();
}

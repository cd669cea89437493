/*
 * Abstract subclass of BaseFragment that adds no members.
 */
package com.pelrevex.comic.lib.ui.fragment.base;

public abstract class TitleBarFragment extends BaseFragment {
}

package com.garsazo.lovetest.layout;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garsazo.lovetest.R;

/**
 * @class TestSectionsFragment
 * @brief Test sections fragment class
 */
public class TestSectionsFragment extends Fragment {
	/**
	 * Static, so other classes can reach the most recently inflated section view. It is replaced
	 * each time a view is created.
	 */
	public static View root;

	/**
	 * executed when the fragment view is created
	 * loads the section summary screen
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.fragment_section, container, false);
		
		return root;
	}
}

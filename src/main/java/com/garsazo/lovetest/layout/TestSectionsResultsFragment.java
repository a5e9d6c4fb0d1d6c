package com.garsazo.lovetest.layout;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garsazo.lovetest.R;

/**
 * @class TestSectionsResultsFragment
 * @brief Section results fragment class
 */
public class TestSectionsResultsFragment extends Fragment {
	/**
	 * Static, so other classes can reach the most recently inflated results view. It is replaced
	 * each time a view is created.
	 */
	public static View root;
	
	/**
	 * executed when the fragment view is created
	 * loads the section results summary screen
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.fragment_section_results, container, false);
		
		return root;
	}

}

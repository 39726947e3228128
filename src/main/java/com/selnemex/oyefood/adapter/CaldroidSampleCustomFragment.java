/*
 * Supplies Caldroid with CaldroidSampleCustomAdapter for each month page, passing along the
 * fragment's caldroid data and extraData.
 */
package com.selnemex.oyefood.adapter;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;

public class CaldroidSampleCustomFragment extends CaldroidFragment {

	@Override
	public CaldroidGridAdapter getNewDatesGridAdapter(int month, int year) {
		return new CaldroidSampleCustomAdapter(getActivity(), month, year,
				getCaldroidData(), extraData);
	}


}

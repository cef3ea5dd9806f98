/*
 * Shows one ranking list in a RecyclerView, selected by the integer tag that newInstance stores in
 * the fragment arguments. initData gets a ToplistViewModel shared through the parent fragment,
 * sets it to this fragment's type, binds the adapter and observes three LiveData streams before
 * asking for the first load. Both list streams are observed, but each handler acts only for its
 * own tag (1 or 2), so a fragment with any other tag never fills its list. A privilege update that
 * allows invisibility resets the type and reloads through the same view model.
 */
package com.ixrovio.live.liveroom.dialogcontainer.toplist;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.live.R;
import com.ixrovio.live.R2;
import com.ixrovio.live.liveroom.common.adapter.LiveTopListAdapter;
import com.ixrovio.live.liveroom.common.data.bean.NobleRankPrivilege;
import com.ixrovio.live.liveroom.common.data.bean.TopListUserEntity;
import com.ixrovio.live.liveroom.common.data.bean.ToplistEntity;
import com.mivomex.common.util.FixMemLeak;
import com.elralix.ui.base.BaseFragment;

import java.util.ArrayList;

public class TopListDailyFragment extends BaseFragment {
    @BindView(R2.id.rlvTopList)
    RecyclerView rlvTopList;

    /**
     * Arguments key for the list tag; every read passes 0 as the default, so a missing tag matches
     * neither list handler.
     */
    private static final String fragmentTagKey = "FRAGMENT_TAG";
    /**
     * Copy of the argument tag taken in initData; it stays 0 until then and is what resetTopType
     * receives on each reset.
     */
    private int fragmentType = 0;
    private LiveTopListAdapter adapter;
    private ToplistViewModel viewModel;

    /**
     * Keeping the tag in the arguments Bundle rather than a field lets it survive the framework
     * recreating the fragment.
     */
    public static TopListDailyFragment newInstance(int topListDailyTag) {
        AppMethodBeat.i(24858);
        TopListDailyFragment fragment = new TopListDailyFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(fragmentTagKey,topListDailyTag);
        fragment.setArguments(bundle);
        AppMethodBeat.o(24858);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_fragment_top_list;
    }

    @Override
    protected void initData() {
        AppMethodBeat.i(24859);
        super.initData();
        // Scoping to requireParentFragment lets sibling fragments under the same parent share one
        // view model; it throws if this fragment has no parent fragment.
        viewModel = ViewModelProviders.of(requireParentFragment()).get(ToplistViewModel.class);
        fragmentType = requireArguments().getInt(fragmentTagKey, 0);
        viewModel.resetTopType(fragmentType);

        adapter = new LiveTopListAdapter(null);
        adapter.bindToRecyclerView(rlvTopList);
        rlvTopList.setAdapter(adapter);
        // Observers are tied to this fragment's lifecycle, and each list handler filters by tag,
        // so only one of the two streams changes this adapter.
        viewModel.getDayTopLiveData().observe(this, this::updateTypeOneList);
        viewModel.getRoomTopLiveData().observe(this, this::updateTypeTwoList);
        viewModel.getPrivilegeLiveData().observe(this, this::onPrivilegeChanged);
        refreshData();
        // Runs after refreshData: isUseEmpty(false) keeps the empty layout hidden until a list
        // handler turns it on for an empty result.
        initEmptyView();
        AppMethodBeat.o(24859);
    }

    /**
     * For tag 1 only. A null entity or null list becomes an empty list, which switches the empty
     * layout on and clears the rows.
     */
    private void updateTypeOneList(ToplistEntity talentDailyList) {
        AppMethodBeat.i(24867);
        if (requireArguments().getInt(fragmentTagKey, 0) == 1) {
            ArrayList<TopListUserEntity> list = getListOrEmpty(talentDailyList);
            adapter.isUseEmpty(list.isEmpty());
            adapter.setNewData(list);
        }
        AppMethodBeat.o(24867);
    }

    private void updateTypeTwoList(ToplistEntity talentDailyList) {
        AppMethodBeat.i(24865);
        if (requireArguments().getInt(fragmentTagKey, 0) == 2) {
            ArrayList<TopListUserEntity> list = getListOrEmpty(talentDailyList);
            adapter.isUseEmpty(list.isEmpty());
            adapter.setNewData(list);
        }
        AppMethodBeat.o(24865);
    }

    /**
     * Only a privilege with isCanInvisible true triggers a reload; any other update leaves the
     * list as it is.
     */
    private void onPrivilegeChanged(NobleRankPrivilege privilege) {
        AppMethodBeat.i(24864);
        if (privilege.isCanInvisible()) {
            viewModel.resetTopType(fragmentType);
            viewModel.loadTopList();
        }
        AppMethodBeat.o(24864);
    }

    /**
     * Returns nothing; the loaded data reaches the adapter only through the observers registered
     * in initData.
     */
    public void refreshData() {
        AppMethodBeat.i(24860);
        viewModel.loadTopList();
        AppMethodBeat.o(24860);
    }

    /**
     * Never returns null: either the entity's own list or a new empty ArrayList.
     */
    private ArrayList<TopListUserEntity> getListOrEmpty(ToplistEntity entity) {
        AppMethodBeat.i(24861);
        ArrayList<TopListUserEntity> list = new ArrayList<>();
        if (entity != null && entity.getList() != null) {
            list = entity.getList();
        }
        AppMethodBeat.o(24861);
        return list;
    }

    private void initEmptyView() {
        AppMethodBeat.i(24862);
        adapter.setEmptyView(R.layout.live_rank_empty_layout);
        adapter.isUseEmpty(false);
        AppMethodBeat.o(24862);
    }

    @Override
    public void onDestroyView() {
        AppMethodBeat.i(24863);
        super.onDestroyView();
        FixMemLeak.clearInputMethodLeak(getActivity());
        AppMethodBeat.o(24863);
    }
}

/*
 * Builds a three-column grid whose adapter gets a head view, the bundled sounds and a foot view
 * holding a spinner and an error line. MusicPresenter loads the server's sounds into showMusicList
 * and handles taps through selectMusic, reporting back through the download callbacks. The current
 * key sound is marked after the bundled list is set and again after each server load.
 */
package com.lorrelix.setting.music;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrelix.api.model.VovInfo;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.baselibrary.utils.toast.ToastUtils;
import com.lorrelix.softkeyboard.kazakhstan.R;
import com.lorrelix.sound.SoundManager;

import java.util.List;

import audio.MusicSettings;

/**
 * The key sounds as tiles: the bundled ones, then the server's. A tapped sound is downloaded when
 * it is not installed yet, and becomes the key sound.
 */
public class MusicListFragment extends Fragment implements MusicContract.View {

    private static final int COLUMNS = 3;

    /**
     * Filled when the fragment is constructed, so the bundled tiles appear before any answer from
     * the server.
     */
    private final List<VovInfo> sounds = NativeMusicHelper.defaultMusicList();
    private MusicPresenter presenter;
    private MusicAdapter adapter;
    private View loading;
    private TextView error;

    public static MusicListFragment newInstance() {
        return new MusicListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.music_list_fragment, container, false);
        GridLayoutManager layout = new GridLayoutManager(getContext(), COLUMNS);
        layout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Any row that is not a sound tile, such as the head and the foot, spans all 3
                // columns.
                return adapter.getItemViewType(position) == MusicAdapter.TYPE_ITEM ? 1 : COLUMNS;
            }
        });
        list.setLayoutManager(layout);
        View foot = inflater.inflate(R.layout.music_list_foot, list, false);
        loading = foot.findViewById(R.id.music_loading);
        error = foot.findViewById(R.id.music_error);
        adapter = new MusicAdapter(inflater.inflate(R.layout.music_list_head, list, false), foot);
        adapter.setItems(sounds);
        markSelected();
        // presenter is read only when a tile is tapped, so creating it below is early enough.
        adapter.setOnItemClickListener((position, info) -> presenter.selectMusic(position, info));
        list.setAdapter(adapter);
        presenter = new MusicPresenter(this);
        // The presenter is created after the adapter is attached, so loaded results and the
        // spinner have views to reach.
        presenter.loadMusicList(true);
        return list;
    }

    /** Marks the current key sound. */
    private void markSelected() {
        String name = MusicSettings.get(requireContext()).getMusicName();
        for (int i = 0; i < sounds.size(); i++) {
            if (sounds.get(i).name.equals(name)) {
                // Every match is applied, so the last one wins; with no match, the adapter's
                // selection is left as it was.
                adapter.setSelectedPosition(i);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Stopped here, with the views, because the presenter is created in onCreateView.
        presenter.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void showMusicList(List<VovInfo> musicList) {
        adapter.addItems(musicList);
        markSelected();
    }

    @Override
    public void onDownloadSucceeded(int position, VovInfo vovInfo) {
        // These steps run only after a successful download: the name is stored first, then the
        // sound manager switches, then the tile's marker moves.
        PreferenceUtils.putString(requireContext(), MusicSettings.MUSIC_KEY, vovInfo.name);
        SoundManager.getInstance().selectMusic(requireContext(), vovInfo.name);
        adapter.updateSelection(position);
    }

    @Override
    public void showLoading(boolean show) {
        loading.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showError(String message) {
        error.setText(message);
    }

    @Override
    public void onDownloadFailed(int position, String message) {
        ToastUtils.show(requireContext(), message);
        // Rebinding the row hides its spinner.
        adapter.notifyItemChanged(position + 1);
    }
}

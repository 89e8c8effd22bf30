/*
 * Turns a flat list of section-tagged items into a sectioned list with a pinned header. After
 * items are added, consecutive items with equal section values are grouped into runs. Parallel
 * arrays of run names and run lengths then feed an indexer, and every section/position lookup,
 * header-visibility decision and pinned-header title goes through it. Subclasses build rows in
 * initView and set header text in setHeaderViewText. This class decides which row shows a header
 * and routes header and item clicks to one external listener. Scrolling a PinnedHeaderListView
 * triggers configureHeaderView, which queries this adapter's pinned-header state and title.
 */
package cn.taldeno.core.view.pinned;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.SectionIndexer;

import cn.taldeno.core.adapter.BaseCacheListAdapter;
import cn.taldeno.core.constant.CorePreferences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseSectionListAdapter extends BaseCacheListAdapter<SectionListItem> implements
        AdapterView.OnItemClickListener, PinnedHeaderListView.PinnedHeaderAdapter, SectionIndexer,
        AbsListView.OnScrollListener {

    /**
     * Pairs the optional header view of a row with the row view returned to the list.
     */
    public class SectionView {
        public View header;

        public View view;
    }

    public interface SectionListItemClickListener {

        /**
         * start and end come from the indexer's range for the clicked section, or are the row
         * position and -1 when no range exists.
         */
        void onHeaderItemClick(View convertView, int start, int end);

        void onSubItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    private SectionListItemClickListener linkedListener;

    private MySectionIndexer mIndexer;

    /**
     * Item count of each section run, parallel to mSections.
     */
    private int[] mCounts;

    private String[] mSections;

    /**
     * Number of section runs; addAll resets it before recounting, so it never accumulates across
     * loads.
     */
    private int mSectionCounts = 0;

    private final Map<String, View> currentViewSections = new HashMap<String, View>();

    private View transparentSectionView;

    protected final LayoutInflater inflater;

    public BaseSectionListAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public boolean addAll(List<? extends SectionListItem> items) {
        // Section arrays and the indexer are rebuilt from the whole current item list after every
        // add, so they stay in step with getCount().
        super.addAll(items);
        mSectionCounts = 0;
        updateTotalCount();
        mIndexer = new MySectionIndexer(mSections, mCounts);
        return true;
    }

    private boolean isTheSame(final String section, final String other) {
        // Null sections compare equal to each other, so consecutive null-section items form a
        // single run.
        return section == null ? other == null : section.equals(other);
    }

    /**
     * Requires mSectionCounts to already hold the run count, since the arrays are sized from it.
     */
    private void fillSections() {
        mSections = new String[mSectionCounts];
        mCounts = new int[mSectionCounts];
        final int count = getCount();

        int sectionIndex = -1;
        int sectionCount = 1;
        String currentSection = null;
        for (int i = 0; i < count; i++) {
            // sectionCount counts items in the current run and is reset to 1 at each new run. For
            // sections A,A,B this gives mSections [A,B] and mCounts [2,1].
            sectionCount++;
            final String newSection = getItem(i).getSection();
            if (!isTheSame(currentSection, newSection)) {
                sectionIndex++;
                sectionCount = 1;
                mSections[sectionIndex] = newSection;
                currentSection = newSection;
                mCounts[sectionIndex] = sectionCount;
            } else {
                mCounts[sectionIndex] = sectionCount;
            }
        }
    }

    synchronized private void updateTotalCount() {
        final int count = getCount();
        String currentSection = null;
        for (int i = 0; i < count; i++) {
            final SectionListItem item = getItem(i);
            String newSection = item.getSection();
            if (!isTheSame(currentSection, newSection)) {
                // Counts runs, not distinct names: A,B,A yields three sections, with A appearing
                // twice.
                mSectionCounts++;
                currentSection = newSection;
            }
        }
        fillSections();
    }

    public synchronized String getSectionName(int position) {
        return null;
    }

    protected Integer getLinkedPosition(int position) {
        return position;
    }

    synchronized protected void replaceSectionViewsInMaps(String section, View theView) {
        // A recycled view may still be mapped to an earlier section, so that one entry is dropped
        // before the view is mapped to its new section.
        if (currentViewSections.containsValue(theView)) {
            currentViewSections.values().remove(theView);
        }
        currentViewSections.put(section, theView);
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final int section = getSectionForPosition(position);
        final boolean showHeader;
        // A single-item list always shows its header. Otherwise only the first row of each section
        // does.
        if (getCount() == 1) {
            showHeader = true;
        } else {
            showHeader = (getPositionForSection(section) == position);
        }
        final SectionView sectionView = initView(position, convertView, parent, showHeader);
        if (showHeader) {
            final MySectionIndexer.IndexerRanger indexerRanger = mIndexer.getIndexerRanger(section);
            sectionView.header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after the row was built still
                    // receives the click.
                    if (linkedListener == null) {
                        return;
                    }
                    if (indexerRanger != null) {
                        linkedListener.onHeaderItemClick(sectionView.view, indexerRanger.start, indexerRanger.end);
                    } else {
                        linkedListener.onHeaderItemClick(sectionView.view, position, -1);
                    }
                }
            });
        }
        return sectionView.view;
    }

    public int getRealPosition(int pos) {
        // Shifts a position back by one, so position 5 becomes 4.
        return pos - 1;
    }

    synchronized public View getTransparentSectionView() {
        return transparentSectionView;
    }

    protected void sectionClicked(String section) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions go through getLinkedPosition, which subclasses can override to remap them.
        if (linkedListener != null)
            linkedListener.onSubItemClick(parent, view, getLinkedPosition(position), id);
    }

    public void setOnItemClickListener(SectionListItemClickListener listener) {
        linkedListener = listener;
    }

    @Override
    public int getPinnedHeaderState(int position) {
        // Before any items are added there is no indexer, so no pinned header is drawn.
        if (mIndexer == null || position < 0) {
            return PINNED_HEADER_GONE;
        }
        // The header should get pushed up if the top item shown is the last
        // item in a section for a particular letter.
        int section = getSectionForPosition(position);

        // A -1 result means no next section start is known, which keeps the header visible. With
        // counts [2,1] the next section starts at 2, so position 1 is pushed up.
        int nextSectionPosition = getPositionForSection(section + 1);
        if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
            return PINNED_HEADER_PUSHED_UP;
        }
        return PINNED_HEADER_VISIBLE;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        String title;
        int section = getSectionForPosition(position);
        try {
            title = (String) mIndexer.getSections()[section];
            setHeaderViewText(header, title);
        } catch (Exception e) {
            title = (String) mIndexer.getSections()[0];
            CorePreferences.ERROR("section e:" + section + ",title:" + title);
            setHeaderViewText(header, title);
            e.printStackTrace();
        }
    }

    @Override
    public Object[] getSections() {
        // With no data loaded yet, a single empty section name is reported.
        return mIndexer == null ? new String[] { "" } : mIndexer.getSections();
    }

    @Override
    public int getPositionForSection(int section) {
        return mIndexer == null ? -1 : mIndexer.getPositionForSection(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        if (mIndexer == null) {
            CorePreferences.ERROR("mIndexer is null");
            return -1;
        } else {
            return mIndexer.getSectionForPosition(position);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The pinned header is repositioned only when this adapter is the scroll listener of a
        // PinnedHeaderListView. Other list types are ignored.
        if (view instanceof PinnedHeaderListView) {
            PinnedHeaderListView listView = (PinnedHeaderListView) view;
            listView.configureHeaderView(firstVisibleItem);
        }
    }

    /**
     * 设置显示的部分
     * 
     * @param convertView
     * @param position
     * 
     */
    public abstract SectionView initView(int position, View convertView, ViewGroup parent, boolean showHeader);

    /**
     * 设置PrimarySectinText
     * 
     */
    public abstract void setHeaderViewText(View view, String headerText);
}

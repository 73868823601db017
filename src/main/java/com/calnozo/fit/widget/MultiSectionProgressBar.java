package com.calnozo.fit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of progress sections, one per action, each as wide as its size (seconds for a timed
 * action, reps for a counted one). Sections before the current one are full, the current one is
 * filled by its progress and the later ones are empty.
 */
public class MultiSectionProgressBar extends LinearLayout {

    /**
     * Each bar has 1000 steps, finer than a section's seconds or reps.
     */
    private static final int SECTION_MAX = 1000;

    private final List<Float> sectionBlocks = new ArrayList<>();
    /**
     * Current section, counted from 1, and the progress within it in the sections' unit.
     */
    private int currentSection;
    private int sectionProgress;

    public MultiSectionProgressBar(Context context) {
        this(context, null);
    }

    public MultiSectionProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiSectionProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    public void setSectionBlockList(List<Float> blocks) {
        // The list is copied, so later changes to the caller's list are not seen. Null gives no
        // sections.
        sectionBlocks.clear();
        if (blocks != null) {
            sectionBlocks.addAll(blocks);
        }
        removeAllViews();
        int gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        for (Float block : sectionBlocks) {
            ProgressBar section = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
            section.setMax(SECTION_MAX);
            // Zero width with the block size as weight makes widths proportional. Blocks of 30 and
            // 10 take 3/4 and 1/4 of the row, less the 1dp margins.
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, block);
            params.leftMargin = gap;
            params.rightMargin = gap;
            addView(section, params);
        }
        // Re-applies the last state, so a list set after updateProgress shows that progress
        // straight away.
        updateProgress(currentSection, sectionProgress);
    }

    public void updateProgress(int section, int progress) {
        currentSection = section;
        sectionProgress = progress;
        for (int i = 0; i < getChildCount(); i++) {
            ProgressBar bar = (ProgressBar) getChildAt(i);
            int sectionNumber = i + 1;
            // Sections count from 1. A section of 0 leaves every bar empty; a section past the
            // last fills every bar.
            if (sectionNumber < section) {
                bar.setProgress(SECTION_MAX);
            } else if (sectionNumber == section) {
                float size = sectionBlocks.get(i);
                // Example: size 30 with progress 12 gives 1000*12/30 = 400. The result is capped
                // at 1000, and a size of 0 or less shows empty.
                bar.setProgress(size <= 0 ? 0 : (int) Math.min(SECTION_MAX, SECTION_MAX * progress / size));
            } else {
                bar.setProgress(0);
            }
        }
    }

    /**
     * The progress within the current section, as last given to updateProgress.
     */
    public int getSectionProgress() {
        return sectionProgress;
    }
}

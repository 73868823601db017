package com.calnozo.fit.adapter;

import android.view.ViewGroup;

import com.calnozo.fit.adapter.holder.BaseHolder;
import com.calnozo.fit.adapter.holder.ReminderViewHolder;
import com.calnozo.fit.entity.model.Reminder;

import java.util.ArrayList;
import java.util.List;

/**
 * The reminder list. In edit mode the rows show a selection checkbox instead of the enable switch;
 * the selection is kept on the reminders themselves.
 */
public class ReminderAdapter extends BaseListAdapter<Reminder> {

    private boolean editable;

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows get this adapter, so they can read the edit mode through isEditable when bound.
        return new ReminderViewHolder(parent, this);
    }

    public void setReminders(List<Reminder> reminders) {
        setData(reminders);
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        if (!editable && getData() != null) {
            // Leaving edit mode drops the selection of every row, also those off screen.
            for (Reminder reminder : getData()) {
                reminder.setSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns a new list, empty when there is no data. It holds the adapter's own reminder
     * objects.
     */
    public List<Reminder> getSelectedReminders() {
        List<Reminder> selected = new ArrayList<>();
        if (getData() != null) {
            for (Reminder reminder : getData()) {
                if (reminder.isSelected()) {
                    selected.add(reminder);
                }
            }
        }
        return selected;
    }

    /**
     * Marks every row selected without entering edit mode.
     */
    public void selectAll() {
        if (getData() != null) {
            for (Reminder reminder : getData()) {
                reminder.setSelected(true);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Selects every reminder with that id, and none when no reminder has it. Earlier selections
     * stay, and the edit mode is unchanged.
     */
    public void selectById(int id) {
        if (getData() != null) {
            for (Reminder reminder : getData()) {
                if (reminder.getId() == id) {
                    reminder.setSelected(true);
                }
            }
        }
        notifyDataSetChanged();
    }
}

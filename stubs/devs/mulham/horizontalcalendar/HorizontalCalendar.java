// Stand-in for devs.mulham.horizontalcalendar: a strip of the days in a range, a given number on screen; reports the day tapped.
package devs.mulham.horizontalcalendar;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import devs.mulham.horizontalcalendar.utils.HorizontalCalendarListener;

public class HorizontalCalendar {
    private final HorizontalCalendarView view;
    private final Calendar start;
    private final int count, onScreen;
    private int selected;
    private HorizontalCalendarListener listener;

    private HorizontalCalendar(Builder b) {
        view = b.root.findViewById(b.viewId);
        start = (Calendar) b.start.clone();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        count = Math.max(1, days(b.end) + 1);
        onScreen = b.onScreen;
        selected = Math.max(0, Math.min(count - 1, days(Calendar.getInstance())));
        view.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
        view.setAdapter(new DayAdapter());
        view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (listener != null) {
                    listener.onCalendarScroll(view, dx, dy);
                }
            }
        });
        // Brings today into view without centring it, unlike the library, which keeps the selected
        // day in the middle.
        view.scrollToPosition(selected);
    }

    public void setCalendarListener(HorizontalCalendarListener listener) {
        this.listener = listener;
    }

    private int days(Calendar c) { // calendar days from start to c's day (a day of 23 or 25 hours counts as one)
        Calendar day = (Calendar) start.clone();
        day.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        return (int) Math.round((day.getTimeInMillis() - start.getTimeInMillis()) / 86400000.0);
    }

    private Calendar dateAt(int position) {
        Calendar c = (Calendar) start.clone();
        c.add(Calendar.DAY_OF_MONTH, position);
        return c;
    }

    private class DayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int width = parent.getWidth() > 0 ? parent.getWidth() : parent.getResources().getDisplayMetrics().widthPixels;
            TextView day = new TextView(parent.getContext());
            day.setLayoutParams(new RecyclerView.LayoutParams(width / onScreen, ViewGroup.LayoutParams.WRAP_CONTENT));
            day.setGravity(Gravity.CENTER);
            day.setPadding(0, 16, 0, 16);
            return new RecyclerView.ViewHolder(day) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            TextView day = (TextView) holder.itemView;
            day.setText(new SimpleDateFormat("EEE\nd\nMMM", Locale.getDefault()).format(dateAt(position).getTime()));
            day.setTextColor(position == selected ? Color.WHITE : Color.DKGRAY);
            day.setBackgroundColor(position == selected ? Color.rgb(33, 150, 243) : Color.TRANSPARENT);
            // A tap marks the day and redraws the strip but does not scroll it to the centre as
            // the library does.
            day.setOnClickListener(v -> {
                int p = holder.getAdapterPosition();
                selected = p;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onDateSelected(dateAt(p), p);
                }
            });
            day.setOnLongClickListener(v -> {
                int p = holder.getAdapterPosition();
                return listener != null && listener.onDateLongClicked(dateAt(p), p);
            });
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }

    public static class Builder {
        private final View root;
        private final int viewId;
        private Calendar start, end;
        private int onScreen = 5;

        public Builder(View rootView, int viewId) {
            this.root = rootView;
            this.viewId = viewId;
        }

        public Builder range(Calendar startDate, Calendar endDate) {
            start = startDate;
            end = endDate;
            return this;
        }

        public Builder datesNumberOnScreen(int size) {
            onScreen = size;
            return this;
        }

        public HorizontalCalendar build() {
            return new HorizontalCalendar(this);
        }
    }
}

// Stand-in for devs.mulham.horizontalcalendar: the strip's view (a horizontal RecyclerView, filled by HorizontalCalendar).
package devs.mulham.horizontalcalendar;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class HorizontalCalendarView extends RecyclerView {
    public HorizontalCalendarView(Context context) {
        super(context);
    }

    public HorizontalCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

// Stand-in for the device maker's switch bar widget (not to be had): a plain bar with a label and a
// switch. A click on the bar toggles the switch; setChecked tells the listeners, setCheckedInternal
// does not.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SeslSwitchBar extends LinearLayout {
    public interface OnSwitchChangeListener {
        void onSwitchChanged(SwitchCompat switchView, boolean isChecked);
    }

    private final SwitchCompat switchView;
    private final List<OnSwitchChangeListener> listeners = new ArrayList<>();
    private boolean notify = true;

    public SeslSwitchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int[] textAttr = {android.R.attr.text};
        android.content.res.TypedArray a = context.obtainStyledAttributes(attrs, textAttr);
        TextView label = new TextView(context);
        label.setText(a.getText(0));
        a.recycle();
        addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        switchView = new SwitchCompat(context);
        switchView.setClickable(false);
        addView(switchView);
        switchView.setOnCheckedChangeListener((button, isChecked) -> {
            if (notify) {
                for (OnSwitchChangeListener listener : new ArrayList<>(listeners)) {
                    listener.onSwitchChanged(switchView, isChecked);
                }
            }
        });
        setOnClickListener(v -> setChecked(!isChecked()));
    }

    public void addOnSwitchChangeListener(OnSwitchChangeListener listener) {
        listeners.add(listener);
    }

    public boolean isChecked() {
        return switchView.isChecked();
    }

    public void setChecked(boolean checked) {
        switchView.setChecked(checked);
    }

    public void setCheckedInternal(boolean checked) {
        notify = false;
        switchView.setChecked(checked);
        notify = true;
    }
}

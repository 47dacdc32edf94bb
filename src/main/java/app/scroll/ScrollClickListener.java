/*
 * Handles taps in the scroll settings fragment: code 0 flips the auto-scroll check box, and each
 * other code passes one scroll type number to readView.setScrollType.
 */
package app.scroll;

import android.view.View;

import com.mibevan.truyencv.reader.core.views.scroll.ScrollFragment;

public final class ScrollClickListener implements View.OnClickListener {

    public final ScrollFragment scroll;
    public final int action;

    public ScrollClickListener(ScrollFragment scroll, int action) {
        this.action = action;
        this.scroll = scroll;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0: {
                // Toggling through setChecked lets any change listener on the check box react as
                // if the user had tapped it.
                scroll.autoScrollCheckBox.setChecked(!scroll.autoScrollCheckBox.isChecked());
                break;
            }
            // Button codes and scroll types differ: code 2 sets type 4, code 3 sets type 2, and
            // codes outside 0 to 5 fall to type 3.
            case 1: {
                scroll.readView.setScrollType(1);
                break;
            }

            case 2: {
                scroll.readView.setScrollType(4);
                break;
            }

            case 3: {
                scroll.readView.setScrollType(2);
                break;
            }

            case 4: {
                scroll.readView.setScrollType(5);
                break;
            }

            case 5: {
                scroll.readView.setScrollType(6);
                break;
            }

            default: {
                scroll.readView.setScrollType(3);
                break;
            }
        }
    }
}

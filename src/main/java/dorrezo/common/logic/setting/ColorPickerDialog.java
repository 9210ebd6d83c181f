/*
 * Builds a dialog with one row of colour buttons, the caller's initial colour first and then the
 * fixed swatches. A click passes that button's colour to the listener and then closes the dialog.
 */
package dorrezo.common.logic.setting;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Offers the initial colour and a few others as swatches. Picking one reports it and closes the
 * dialog.
 */
public class ColorPickerDialog extends Dialog
{
  public interface OnColorChangedListener
  {
    void colorChanged(int in_color);
  }

  private static final int[] SWATCHES = { Color.WHITE, Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE };

  public ColorPickerDialog(Context in_context, final OnColorChangedListener in_listener, int in_initial)
  {
    super(in_context);
    LinearLayout layout = new LinearLayout(in_context);
    // There is one slot more than SWATCHES, so index 0 can hold the initial colour. With an
    // initial of Color.RED, red shows twice, at index 0 and index 3.
    int[] colors = new int[SWATCHES.length + 1];
    colors[0] = in_initial;
    System.arraycopy(SWATCHES, 0, colors, 1, SWATCHES.length);
    for(final int color : colors)
    {
      Button swatch = new Button(in_context);
      swatch.setBackgroundColor(color);
      swatch.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View in_vwView)
        {
          in_listener.colorChanged(color);
          dismiss();
        }
      });
      // Width 0 with weight 1 splits the row evenly across all seven buttons, and each button is
      // 96 pixels high.
      layout.addView(swatch, new LinearLayout.LayoutParams(0, 96, 1));
    }
    setContentView(layout);
  }
}

/*
 * Shared base for settings chosen from a fixed list of options. initialize splits cell 3 of the
 * record on commas: the first token is the label ident, and every later token is an option ident.
 * Each ident is resolved to display text, and the results are stored on the bean as parallel
 * arrays. Subclasses supply the control and the load and save logic. The value is the chosen
 * option ident, kept as a String.
 */
package dorrezo.common.logic.setting;

import android.content.SharedPreferences;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.StringTokenizer;

import jo.util.utils.obj.StringUtils;

import dorrezo.common.data.SettingBean;
import dorrezo.common.logic.ApplicationLogic;
import dorrezo.common.logic.ISettingHandler;
import dorrezo.common.logic.SpreadsheetLogic;

public abstract class ChoiceSettingHandler implements ISettingHandler
{
  public void initialize(SettingBean in_bean, List<String> in_record)
  {
    String ctrlIDs = SpreadsheetLogic.getCell(in_record, 3);
    String deflt = SpreadsheetLogic.getCell(in_record, 4);

    // first token is the label ident, the rest are option idents
    StringTokenizer st = new StringTokenizer(ctrlIDs, ",");
    // One slot fewer than the token count, because the first token is the label. For example,
    // "lbl,a,b" gives 3 tokens and arrays of length 2. A cell with no tokens makes the length -1
    // and the allocation throws.
    String[] ctrlLabels = new String[st.countTokens() - 1];
    String[] ctrlIdents = new String[ctrlLabels.length];

    String labelIdent = st.nextToken();
    if(StringUtils.isTrivial(labelIdent))
      throw(new IllegalArgumentException("Setting '"+ in_bean.getIdent() +"', no label ident set"));
    in_bean.setLabelIdent(labelIdent);
    String labelLabel = ApplicationLogic.getProperty(labelIdent);
    if(StringUtils.isTrivial(labelLabel))
      throw(new IllegalArgumentException("Setting '"+ in_bean.getIdent() +"', no label text for ident '"+ labelIdent +"'"));
    in_bean.setLabel(labelLabel);

    // i counts only option tokens, so ctrlIdents[i] and ctrlLabels[i] stay aligned with each
    // other.
    for(int i=0;st.hasMoreTokens();i++)
    {
      ctrlIdents[i] = st.nextToken();
      if(StringUtils.isTrivial(ctrlIdents[i]))
        throw(new IllegalArgumentException("Setting '"+ ctrlIdents[i] +"', no label ident set for label #"+ i));
      ctrlLabels[i] = ApplicationLogic.getProperty(ctrlIdents[i]);
      if(StringUtils.isTrivial(ctrlLabels[i]))
        throw(new IllegalArgumentException("Setting '"+ in_bean.getIdent() +"', no label text for ident '"+ ctrlIdents[i] +"' #"+ i));
    }
    in_bean.setOptionIdents(ctrlIdents);
    in_bean.setOptionLabels(ctrlLabels);

    // The default is kept as raw text from cell 4; subclasses match it against the option idents.
    in_bean.setDefault(deflt);
  }

  /**
   * Static so that handlers outside this hierarchy, such as the date handler, can add the same
   * label row above their control.
   */
  static public void createLabel(LinearLayout in_vwLayout, SettingBean in_bean)
  {
    TextView lbl = new TextView(in_vwLayout.getContext());
    in_vwLayout.addView(lbl);
    ApplicationLogic.applyProperties(lbl, in_bean.getLabelIdent());
  }

  public void loadFromPreferences(SharedPreferences in_prefs, SettingBean in_bean)
  {
    in_bean.setValue(in_prefs.getString(in_bean.getIdent(), (String) in_bean.getDefault()));
  }

  public void saveToPreferences(SharedPreferences.Editor in_editor, SettingBean in_bean)
  {
    in_editor.putString(in_bean.getIdent(), (String) in_bean.getValue());
  }
}

/*
 * Binds a free-text setting to a labelled EditText and to SharedPreferences as a String.
 * initialize reads the label ident from cell 3 and the default from cell 4. createUI adds the
 * label and the edit box and records the box's id in in_mpIDs. loadSetting and saveSetting depend
 * on that id, so createUI must run first.
 */
package dorrezo.common.logic.setting;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import jo.util.utils.obj.StringUtils;

import dorrezo.common.data.SettingBean;
import dorrezo.common.logic.ApplicationLogic;
import dorrezo.common.logic.ISettingHandler;
import dorrezo.common.logic.LicenseLogic;
import dorrezo.common.logic.SettingsLogic;
import dorrezo.common.logic.SpreadsheetLogic;

/**
 * Handles TYPE_EDIT settings as free text. The value is a String.
 */
public class EditSettingHandler implements ISettingHandler
{
  public boolean isHandlerFor(SettingBean in_bean)
  {
    return(in_bean.getType() == SettingBean.TYPE_EDIT);
  }

  public void initialize(SettingBean in_bean, List<String> in_record)
  {
    String label = SpreadsheetLogic.getCell(in_record, 3);
    String deflt = SpreadsheetLogic.getCell(in_record, 4);

    if(StringUtils.isTrivial(label))
      throw(new IllegalArgumentException("Setting '"+ in_bean.getIdent() +"', no label ident set"));
    in_bean.setLabelIdent(label);
    String labelText = ApplicationLogic.getProperty(label);
    if(StringUtils.isTrivial(labelText))
      throw(new IllegalArgumentException("Setting '"+ in_bean.getIdent() +"', no label text for ident '"+ label +"'"));

    in_bean.setLabel(labelText);
    // A missing cell becomes an empty string, so loadFromPreferences always has a String default
    // to fall back on.
    if(deflt == null)
      deflt = "";
    in_bean.setDefault(deflt);
  }

  public void createUI(LinearLayout in_vwLayout, SettingBean in_bean, Map<String, Integer> in_mpIDs)
  {
    // Label properties go on the TextView above the box; the EditText itself gets no properties
    // applied.
    TextView lbl = new TextView(in_vwLayout.getContext());
    in_vwLayout.addView(lbl);
    ApplicationLogic.applyProperties(lbl, in_bean.getLabelIdent());
    EditText ctrl = new EditText(in_vwLayout.getContext());
    in_vwLayout.addView(ctrl);
    int ix = SettingsLogic.getNextID(in_mpIDs);
    ctrl.setId(ix);
    // Settings with who == 1 are locked in the free license; the box is still filled and read on
    // save.
    if(in_bean.getWho() == 1 && LicenseLogic.isFree())
      ctrl.setEnabled(false);

    in_mpIDs.put(in_bean.getIdent(), ix);
  }

  public void loadSetting(Activity in_vwParent, SettingBean in_bean, Map<String, Integer> in_mpIDs)
  {
    int id = in_mpIDs.get(in_bean.getIdent());
    EditText ctrl = (EditText) in_vwParent.findViewById(id);
    if(ctrl != null)
    {
      // The text shown comes from SettingsLogic, not directly from the bean value.
      ctrl.setText(SettingsLogic.getString(in_bean.getIdent()));
    }
  }

  public void saveSetting(Activity in_vwParent, SettingBean in_bean, Map<String, Integer> in_mpIDs)
  {
    int id = in_mpIDs.get(in_bean.getIdent());
    EditText ctrl = (EditText) in_vwParent.findViewById(id);
    if(ctrl != null)
    {
      // The current text is saved as a plain String, and an empty box saves an empty string.
      SettingsLogic.set(in_bean.getIdent(), ctrl.getText().toString());
    }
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

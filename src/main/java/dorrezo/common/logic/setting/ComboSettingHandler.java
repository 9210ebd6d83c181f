/*
 * Shows a choice setting as a Spinner over the option arrays built by ChoiceSettingHandler.
 * createUI must run before loadSetting and saveSetting, which find the Spinner through the id it
 * records in in_mpIDs.
 */
package dorrezo.common.logic.setting;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.Map;

import jo.util.utils.ArrayUtils;

import dorrezo.common.data.SettingBean;
import dorrezo.common.logic.SettingsLogic;

/**
 * Handles TYPE_COMBO settings as a spinner over the option lists built by ChoiceSettingHandler.
 */
public class ComboSettingHandler extends ChoiceSettingHandler
{
  public boolean isHandlerFor(SettingBean in_bean)
  {
    return(in_bean.getType() == SettingBean.TYPE_COMBO);
  }

  public void createUI(LinearLayout in_vwLayout, SettingBean in_bean, Map<String, Integer> in_mpIDs)
  {
    createLabel(in_vwLayout, in_bean);
    Spinner ctrl = new Spinner(in_vwLayout.getContext());
    in_vwLayout.addView(ctrl);
    int ix = SettingsLogic.getNextID(in_mpIDs);
    ctrl.setId(ix);
    in_mpIDs.put(in_bean.getIdent(), ix);

    // Relies on optionIdents and optionLabels having the same length and order, as the base
    // initialize builds them.
    ComboItem[] items = new ComboItem[in_bean.getOptionIdents().length];
    for(int i=0;i<items.length;i++)
      items[i] = new ComboItem(in_bean.getOptionIdents()[i], in_bean.getOptionLabels()[i]);
    ArrayAdapter<ComboItem> adapter = new ArrayAdapter<ComboItem>(in_vwLayout.getContext(), android.R.layout.simple_spinner_item, items);
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    ctrl.setAdapter(adapter);
  }

  public void loadSetting(Activity in_vwParent, SettingBean in_bean, Map<String, Integer> in_mpIDs)
  {
    int id = in_mpIDs.get(in_bean.getIdent());
    Spinner ctrl = (Spinner) in_vwParent.findViewById(id);
    String val = (String)in_bean.getValue();
    // A value that is not one of the option idents leaves the Spinner on its current selection
    // instead of failing.
    int idx = ArrayUtils.indexOf(in_bean.getOptionIdents(), val);
    if(idx >= 0)
      ctrl.setSelection(idx);
  }

  public void saveSetting(Activity in_vwParent, SettingBean in_bean, Map<String, Integer> in_mpIDs)
  {
    int id = in_mpIDs.get(in_bean.getIdent());
    Spinner ctrl = (Spinner) in_vwParent.findViewById(id);
    // Spinner reports -1 when nothing is selected; the range check then skips the save and the old
    // value stays.
    int ix = ctrl.getSelectedItemPosition();
    if(ix >= 0 && ix < in_bean.getOptionIdents().length)
      SettingsLogic.set(in_bean.getIdent(), in_bean.getOptionIdents()[ix]);
  }
}

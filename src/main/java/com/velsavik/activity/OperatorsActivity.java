/*
 * Lists the operators of one service type in a grid and opens the matching entry screen when one
 * is tapped. onCreate reads the type from the launching intent's extras, and filterOperators
 * copies the active providers of that type from AppState.providers into operatorList. An
 * OperatorAdapter shows that list in the grid. A tap reads the record at the tapped position
 * through the three getOperator helpers and forwards type, code, icon URL and name as extras to
 * the activity chosen by the type. operatorList is shared state: the adapter and the helpers both
 * index into the same list object.
 */
package com.velsavik.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.velsavik.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppState;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import unnamed.OperatorRecord;
import unnamed.Constants;
import unnamed.ErrorReporter;
import unnamed.OperatorAdapter;
import unnamed.SessionPrefs;

public class OperatorsActivity extends AppCompatActivity implements View.OnClickListener {
  /**
   * Set in the static initializer and passed to ErrorReporter.log before each reported exception.
   */
  public static final String TAG;
  private Toolbar toolbar;
  private CoordinatorLayout coordinatorLayout;
  private SessionPrefs preferences;
  private GridView gridView;
  private RecyclerView recyclerView;
  private OperatorAdapter operatorAdapter;
  /**
   * serviceType is replaced by the intent extra when extras exist. category stays "Prepaid" in
   * this class and is only handed to the adapter. activeOnly is the string each provider's
   * validation must equal for the provider to be listed. The three selected fields hold the last
   * tapped operator's values and start empty.
   */
  private String serviceType = "Recharge", category = "Prepaid", selectedCode = "", selectedIconUrl = "", selectedName = "", activeOnly = "true";
  /**
   * Rebuilt by filterOperators. Grid positions index directly into it, so it must be the same list
   * the adapter was given.
   */
  List<OperatorRecord> operatorList;
  /**
   * The activity itself, kept for building intents and cast back to Activity when starting the
   * next screen.
   */
  Context activityContext;

  static {
    TAG = "OperatorsActivity";
    // Lets AppCompat inflate vector drawables from resources on older platform versions. It runs
    // once when the class loads, before any instance exists.
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Keeps the soft keyboard hidden when the screen opens.
    this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    setContentView(R.layout.activity_operators);
    activityContext = OperatorsActivity.this;
    preferences = new SessionPrefs(getApplicationContext());
    coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
    toolbar = (Toolbar) findViewById(R.id.toolbar);
    // Shows the default "Recharge" title until the extras are read below.
    toolbar.setTitle(serviceType);
    setSupportActionBar(toolbar);
    toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_material));
    // The toolbar's back arrow goes through onBackPressed, so both back paths close the screen the
    // same way.
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });
    gridView = (GridView) findViewById(R.id.gridview);
    recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

    // Any exception from reading extras, filtering or wiring the grid lands in the catch below.
    // The screen then keeps whatever was set up before the failure, for example a grid with no
    // adapter.
    try {
      Bundle b = getIntent().getExtras();
      if (b != null) {
        // If the extras lack typeKey, serviceType becomes null. The type comparison in
        // filterOperators then matches nothing, so the grid stays empty.
        serviceType = (String) b.get(Constants.typeKey);
      }
      // The title now shows the type read from the extras, which is also the key for filtering and
      // for choosing the next screen.
      toolbar.setTitle(serviceType);
      // The returned list is ignored; the adapter is built from the operatorList field that
      // filterOperators has just replaced.
      filterOperators(serviceType);
      // The adapter holds this list object. Calling filterOperators again would put a new list in
      // the field while the adapter kept showing the old one, and tapped positions would then
      // index the new list.
      operatorAdapter = new OperatorAdapter(activityContext, operatorList, category);
      gridView.setAdapter(operatorAdapter);
      gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
          // The position indexes operatorList because the adapter was built from it. Each helper
          // returns an empty string when the list is empty or the position is out of range.
          selectedCode = getOperatorCode(position);
          selectedIconUrl = getOperatorIconUrl(position);
          selectedName = getOperatorName(position);
          // The type picks the target screen. The first constant that equals serviceType wins, and
          // every branch sends the same four extras. A type matching none of these constants only
          // updates the selected fields and opens nothing.
          if (serviceType.equals(Constants.prepaidType)) {
            Intent intent = new Intent(activityContext, PrepaidActivity.class);
            intent.putExtra(Constants.typeKey, serviceType);
            intent.putExtra(Constants.opCodeKey, selectedCode);
            intent.putExtra(Constants.opIconKey, selectedIconUrl);
            intent.putExtra(Constants.opNameKey, selectedName);
            ((Activity) activityContext).startActivity(intent);
            ((Activity) activityContext).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
          } else if (serviceType.equals(Constants.postpaidType)) {
            Intent intent = new Intent(activityContext, PostpaidActivity.class);
            intent.putExtra(Constants.typeKey, serviceType);
            intent.putExtra(Constants.opCodeKey, selectedCode);
            intent.putExtra(Constants.opIconKey, selectedIconUrl);
            intent.putExtra(Constants.opNameKey, selectedName);
            ((Activity) activityContext).startActivity(intent);
            ((Activity) activityContext).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
          } else if (serviceType.equals(Constants.landlineType)) {
            Intent intent = new Intent(activityContext, LandlineActivity.class);
            intent.putExtra(Constants.typeKey, serviceType);
            intent.putExtra(Constants.opCodeKey, selectedCode);
            intent.putExtra(Constants.opIconKey, selectedIconUrl);
            intent.putExtra(Constants.opNameKey, selectedName);
            ((Activity) activityContext).startActivity(intent);
            ((Activity) activityContext).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
          } else if (serviceType.equals(Constants.dataCardType)) {
            Intent intent = new Intent(activityContext, DataCardActivity.class);
            intent.putExtra(Constants.typeKey, serviceType);
            intent.putExtra(Constants.opCodeKey, selectedCode);
            intent.putExtra(Constants.opIconKey, selectedIconUrl);
            intent.putExtra(Constants.opNameKey, selectedName);
            ((Activity) activityContext).startActivity(intent);
            ((Activity) activityContext).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
          } else if (serviceType.equals(Constants.dthType)) {
            Intent intent = new Intent(activityContext, DthActivity.class);
            intent.putExtra(Constants.typeKey, serviceType);
            intent.putExtra(Constants.opCodeKey, selectedCode);
            intent.putExtra(Constants.opIconKey, selectedIconUrl);
            intent.putExtra(Constants.opNameKey, selectedName);
            ((Activity) activityContext).startActivity(intent);
            ((Activity) activityContext).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
          } else if (serviceType.equals(Constants.electricityType)) {
            Intent intent = new Intent(activityContext, ElectricityActivity.class);
            intent.putExtra(Constants.typeKey, serviceType);
            intent.putExtra(Constants.opCodeKey, selectedCode);
            intent.putExtra(Constants.opIconKey, selectedIconUrl);
            intent.putExtra(Constants.opNameKey, selectedName);
            ((Activity) activityContext).startActivity(intent);
            ((Activity) activityContext).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
          } else if (serviceType.equals(Constants.gasType)) {
            Intent intent = new Intent(activityContext, GasActivity.class);
            intent.putExtra(Constants.typeKey, serviceType);
            intent.putExtra(Constants.opCodeKey, selectedCode);
            intent.putExtra(Constants.opIconKey, selectedIconUrl);
            intent.putExtra(Constants.opNameKey, selectedName);
            ((Activity) activityContext).startActivity(intent);
            ((Activity) activityContext).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
          } else if (serviceType.equals(Constants.dthConnectionUpper)) {
            Intent intent = new Intent(activityContext, DTHCActivity.class);
            intent.putExtra(Constants.typeKey, serviceType);
            intent.putExtra(Constants.opCodeKey, selectedCode);
            intent.putExtra(Constants.opIconKey, selectedIconUrl);
            intent.putExtra(Constants.opNameKey, selectedName);
            ((Activity) activityContext).startActivity(intent);
            ((Activity) activityContext).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
          } else if (serviceType.equals(Constants.insurancePaymentApiTitle)) {
            Intent intent = new Intent(activityContext, InsuranceActivity.class);
            intent.putExtra(Constants.typeKey, serviceType);
            intent.putExtra(Constants.opCodeKey, selectedCode);
            intent.putExtra(Constants.opIconKey, selectedIconUrl);
            intent.putExtra(Constants.opNameKey, selectedName);
            ((Activity) activityContext).startActivity(intent);
            ((Activity) activityContext).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
          } else if (serviceType.equals(Constants.waterBillType)) {
            Intent intent = new Intent(activityContext, WaterBillActivity.class);
            intent.putExtra(Constants.typeKey, serviceType);
            intent.putExtra(Constants.opCodeKey, selectedCode);
            intent.putExtra(Constants.opIconKey, selectedIconUrl);
            intent.putExtra(Constants.opNameKey, selectedName);
            ((Activity) activityContext).startActivity(intent);
            ((Activity) activityContext).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
          } else if (serviceType.equals(Constants.broadbandType)) {
            Intent intent = new Intent(activityContext, BroadbandActivity.class);
            intent.putExtra(Constants.typeKey, serviceType);
            intent.putExtra(Constants.opCodeKey, selectedCode);
            intent.putExtra(Constants.opIconKey, selectedIconUrl);
            intent.putExtra(Constants.opNameKey, selectedName);
            ((Activity) activityContext).startActivity(intent);
            ((Activity) activityContext).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
          } else if (serviceType.equals(Constants.rOfferType)) {
            Intent intent = new Intent(activityContext, ROffersActivity.class);
            intent.putExtra(Constants.typeKey, serviceType);
            intent.putExtra(Constants.opCodeKey, selectedCode);
            intent.putExtra(Constants.opIconKey, selectedIconUrl);
            intent.putExtra(Constants.opNameKey, selectedName);
            ((Activity) activityContext).startActivity(intent);
            ((Activity) activityContext).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
          }
        }
      });

    } catch (Exception e) {
      e.printStackTrace();
      // Logs the tag and then the exception, and onCreate returns without rethrowing.
      ErrorReporter.log(TAG);
      ErrorReporter.logException(e);
    }
  }

  /**
   * Rebuilds operatorList from AppState.operators, putting six fields of each match into new
   * OperatorRecord objects. The returned list is the same one stored in the field. A null or
   * empty source gives an empty list. If an exception occurs mid-scan, the entries added before it
   * remain.
   */
  private List<OperatorRecord> filterOperators(String type) {
    // Assigned before the try, so the field is never null after this method, even when the scan
    // throws at its first entry.
    operatorList = new ArrayList<>();
    try {
      // Each match must equal type on its hint and "true" (activeOnly) on its validation. Both use
      // String.equals, so case and spacing must match exactly.
      if (AppState.providers != null && AppState.providers.size() > 0) {
        // A null type or validation on any entry throws here, which ends the scan at that entry.
        for (int i = 0; i < AppState.providers.size(); i++) {
          // Keep only the active operators of the requested type
          if (AppState.providers.get(i).getHint().equals(type) &&
              AppState.providers.get(i).getValidation().equals(activeOnly)) {
            // A new record is made per match, so the list never holds the AppState provider
            // objects themselves.
            OperatorRecord operator = new OperatorRecord();
            operator.setName(AppState.providers.get(i).getName());
            operator.setId(AppState.providers.get(i).getId());
            operator.setPlaceholder(AppState.providers.get(i).getPlaceholder());
            operator.setOptions(AppState.providers.get(i).getOptions());
            operator.setValidation(AppState.providers.get(i).getValidation());
            operator.setFormat(AppState.providers.get(i).getFormat());
            operatorList.add(operator);
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      ErrorReporter.log(TAG);
      ErrorReporter.logException(e);
    }
    return operatorList;
  }

  /**
   * Returns the name field of the record at position, which the tap forwards as the operator code.
   * An empty list gives "". A position past the end throws inside the try, is logged, and also
   * gives "".
   */
  private String getOperatorCode(int position) {
    try {
      if (operatorList != null && operatorList.size() > 0) {
        return operatorList.get(position).getName();
      }
    } catch (Exception e) {
      e.printStackTrace();
      ErrorReporter.log(TAG);
      ErrorReporter.logException(e);
      return "";
    }
    return "";
  }

  /**
   * The icon URL is taken from the operator's placeholder field.
   */
  private String getOperatorIconUrl(int position) {
    // Same empty-string results as getOperatorCode for an empty list or a bad position.
    try {
      if (operatorList != null && operatorList.size() > 0) {
        return operatorList.get(position).getPlaceholder();
      }
    } catch (Exception e) {
      e.printStackTrace();
      ErrorReporter.log(TAG);
      ErrorReporter.logException(e);
      return "";
    }
    return "";
  }

  /**
   * Follows the same empty-string rules as getOperatorCode.
   */
  private String getOperatorName(int position) {
    try {
      if (operatorList != null && operatorList.size() > 0) {
        // Returns the record's id, which the tap forwards under opNameKey as the operator name.
        return operatorList.get(position).getId();
      }
    } catch (Exception e) {
      e.printStackTrace();
      ErrorReporter.log(TAG);
      ErrorReporter.logException(e);
      return "";
    }
    return "";
  }

  @Override
  public void onBackPressed() {
    // Only finishes the activity; no result is set for the caller.
    finish();
  }

  @Override
  public void onClick(View v) {

  }
}

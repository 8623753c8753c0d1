/*
 * Builds a grid of service tiles from the session's per-service flags and routes a tapped tile by
 * its code. buildServiceItems runs each time the view is created and adds tiles in a fixed order
 * through addIf. The same list backs both the adapter and the click listener, so a grid position
 * maps straight to its tile. openService turns a code into a screen. The money code is the
 * exception: it goes through loadSettings and comes back through onResult, the ResponseListener
 * callback.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.velsavik.R;
import com.velsavik.activity.JioBookingActivity;
import com.velsavik.activity.OperatorsActivity;
import com.velsavik.activity.PancardActivity;
import com.velsavik.activity.WinnerActivity;
import com.velsavik.ipaydmr.activity.MoneyIPayActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * The services tab: one tile per service the login enabled (its flag is exactly "true"). A
 * recharge or bill tile opens the operator grid of its type; Jio phone booking, PAN application
 * and winners open their screens; money transfer first reloads the settings, which carry the
 * transfer limits that screen reads, and opens on "SET".
 */
public class SettingFragment extends Fragment implements ResponseListener {
    private static final String LOG_TAG = "SettingFragment";
    /**
     * Tile codes for the four services that have their own screens. Every other code is a type
     * handed to the operator grid.
     */
    private static final String JIO = "JIO", PAN = "PAN", WINNER = "WINNER", MONEY = "MONEY";
    private SessionPrefs session;
    /**
     * Kept as a field so the click listener reads the same list, in the same order, that the
     * adapter was given.
     */
    private List<MenuTile> items;

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The session must exist before onCreateView runs, because buildServiceItems reads every
        // flag from it.
        session = new SessionPrefs(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_setting, container, false);
        items = buildServiceItems();
        GridView gridView = rootView.findViewById(R.id.gridview);
        gridView.setAdapter(new MenuGridAdapter(getActivity(), items, ""));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes items, the list given to the adapter, to find the
                // tile's code.
                openService(items.get(position).getCode());
            }
        });
        return rootView;
    }

    private List<MenuTile> buildServiceItems() {
        List<MenuTile> list = new ArrayList<>();
        // The call order sets the tile order in the grid. An exception stops the additions at that
        // point and is logged, but the tiles added before it are still returned.
        try {
            addIf(list, session.getPrepaid(), R.drawable.ic_service_mobile, Constants.mobileRechargeLabel, Constants.prepaidType);
            addIf(list, session.getDth(), R.drawable.ic_service_dth, Constants.dthRechargeLabel, Constants.dthType);
            addIf(list, session.getDataCard(), R.drawable.ic_service_datacard, Constants.dataCardRechargeLabel, Constants.dataCardType);
            addIf(list, session.getPostpaid(), R.drawable.ic_service_postpaid, Constants.postpaidBillPayLabel, Constants.postpaidType);
            addIf(list, session.getLandline(), R.drawable.ic_service_landline, Constants.landlineBillPayLabel, Constants.landlineType);
            // Broadband has no flag of its own in the login reply, so its tile is always shown.
            addIf(list, "true", R.drawable.ic_service_broadband, Constants.broadbandBillPayLabel, Constants.broadbandType);
            addIf(list, session.getElectricity(), R.drawable.ic_service_electricity, Constants.electricityBillPayLabel, Constants.electricityType);
            addIf(list, session.getGas(), R.drawable.ic_service_gas, Constants.gasBillPayLabel, Constants.gasType);
            addIf(list, session.getWaterBill(), R.drawable.ic_service_water, Constants.waterBillPayLabel, Constants.waterBillType);
            addIf(list, session.getInsurance(), R.drawable.ic_service_insurance, Constants.premiumPaymentsLabel, Constants.insurancePaymentApiTitle);
            addIf(list, session.getDthConnection(), R.drawable.ic_service_dth_connection, Constants.newDthConnectionLabel, Constants.dthConnectionUpper);
            // R-offers are prepaid recharges, so they follow the prepaid flag.
            addIf(list, session.getPrepaid(), R.drawable.ic_service_roffer, Constants.rOfferRechargeLabel, Constants.rOfferType);
            addIf(list, session.getJioBooking(), R.drawable.ic_service_jiophone, Constants.jioPhoneBookingLabel, JIO);
            addIf(list, session.getPancard(), R.drawable.ic_service_pan, Constants.panApplicationLabel, PAN);
            // The money tile's title is the DMR name stored in the session, not a fixed label.
            addIf(list, session.getIpay(), R.drawable.ic_service_money, session.getIpayDmrName(), MONEY);
            // Passing the literal "true" adds the winners tile as the last tile whenever the calls
            // above finish without an exception.
            addIf(list, "true", R.drawable.ic_service_winner, Constants.winnerLabel, WINNER);
        } catch (Exception ex) {
            ex.printStackTrace();
            ErrorReporter.log(LOG_TAG);
            ErrorReporter.logException(ex);
        }
        return list;
    }

    /**
     * Adds a tile only when flag equals "true" exactly, case included, so "True", "1" or "" add
     * nothing. A null flag throws, which buildServiceItems catches. Every tile gets id 0.
     */
    private void addIf(List<MenuTile> list, String flag, int icon, String title, String code) {
        if (flag.equals("true")) {
            list.add(new MenuTile(0L, icon, title, code));
        }
    }

    /**
     * Maps a tile code to a screen. JIO, PAN and WINNER open their activities. MONEY only starts
     * the settings request and returns. Any other code opens OperatorsActivity with the code under
     * Constants.typeKey; for example, the DTH tile passes Constants.dthType as that extra.
     */
    private void openService(String code) {
        try {
            Intent intent;
            if (code.equals(JIO)) {
                intent = new Intent(getActivity(), JioBookingActivity.class);
            } else if (code.equals(PAN)) {
                intent = new Intent(getActivity(), PancardActivity.class);
            } else if (code.equals(WINNER)) {
                intent = new Intent(getActivity(), WinnerActivity.class);
            } else if (code.equals(MONEY)) {
                loadSettings();
                // Returning skips the startActivity below, since intent is never set on this path.
                // The screen opens later from onResult.
                return;
            } else {
                intent = new Intent(getActivity(), OperatorsActivity.class);
                intent.putExtra(Constants.typeKey, code);
            }
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
        } catch (Exception ex) {
            ex.printStackTrace();
            ErrorReporter.log(LOG_TAG);
            ErrorReporter.logException(ex);
        }
    }

    /**
     * Sends the settings request only when the connectivity check passes. The request carries only
     * the format parameter, and its URL joins domain, API path and setting endpoint with no
     * separator added. When offline it shows a warning and does nothing else.
     */
    private void loadSettings() {
        if (Globals.connectivityChecker.isConnected(getActivity())) {
            Map<String, String> params = new HashMap<>();
            params.put(session.getParamFormat(), session.getParamJsonFile());
            SettingsRequest.getInstance(getActivity()).send(this, session.getDomain() + session.getApiPath() + session.getUserChangeSetting(), params);
        } else {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
        }
    }

    /**
     * Called back with this fragment as listener. Only code "SET" opens the money transfer screen;
     * any other code shows its message in a warning dialog.
     */
    @Override
    public void onResult(String code, String message) {
        try {
            if (code.equals("SET")) {
                startActivity(new Intent(getActivity(), MoneyIPayActivity.class));
                getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ErrorReporter.log(LOG_TAG);
            ErrorReporter.logException(ex);
        }
    }
}

/*
 * Builds a grid menu of tiles chosen from the session's role and feature flags, and opens the
 * matching screen when a tile or the floating button is tapped. onCreate prepares the session
 * wrapper and the shared image loader, then onCreateView inflates the layout, shows or hides the
 * notice banner and calls setupGrid. setupGrid asks buildMenuItems for the tile list, binds it to
 * the grid adapter and, on each tap, rebuilds the list to map the tapped position to a tile code.
 * buildMenuItems also writes the panel title, so the title view must be looked up before setupGrid
 * runs. Each handler catches its own exceptions and reports them under the fixed log tag.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatDelegate;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.velsavik.R;
import com.velsavik.activity.AccountFillsActivity;
import com.velsavik.activity.BankDetailsActivity;
import com.velsavik.activity.CommActivity;
import com.velsavik.activity.CreateUsersActivity;
import com.velsavik.activity.CreditAndDebitActivity;
import com.velsavik.activity.CreditAndDebitNewActivity;
import com.velsavik.activity.DMRAccountFillsActivity;
import com.velsavik.activity.DMRHistoryActivity;
import com.velsavik.activity.DownActivity;
import com.velsavik.activity.DownlineOutActivity;
import com.velsavik.activity.HistoryActivity;
import com.velsavik.activity.OutActivity;
import com.velsavik.activity.PaymentRequestActivity;
import com.velsavik.activity.ReportActivity;
import com.velsavik.activity.UserListActivity;
import com.velsavik.activity.UserPaymentRequestActivity;

import java.util.ArrayList;
import java.util.List;

public class MenuFragment extends Fragment implements View.OnClickListener {
    /**
     * Stays empty in the shown code and is handed unchanged to the grid adapter.
     */
    private String label = "";
    /**
     * Fixed tag sent to ErrorReporter ahead of each logged exception, so every report from this
     * fragment carries the same marker.
     */
    private static final String LOG_TAG;
    private SessionPrefs session;
    private CommonUtils commonUtils;
    private View rootView;
    private RecyclerView recyclerView;
    private MenuGridAdapter gridAdapter;
    private GridView gridView;
    private TextView panelTitle;
    private TextView marqueeText;
    static {
        LOG_TAG = "bld";
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Factory with no arguments; the fragment reads all of its state from the session, not from a
     * Bundle.
     */
    public static MenuFragment newInstance() {
        return new MenuFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard closed while the menu is shown; set again in onCreateView
        // because the window can be reused by other screens in between.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        // The session wrapper is the only source for the role, flags and notice; everything below
        // reads it, so it must exist before onCreateView.
        session = new SessionPrefs(getActivity());
        commonUtils = new CommonUtils(getActivity());
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The image loader is a process-wide singleton, so only the first fragment to get here
        // gives it the default configuration; later fragments reuse it as it is.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView = inflater.inflate(R.layout.fragment_mores, container, false);

        marqueeText =  rootView.findViewById(R.id.marqueetext);
        // A notice of one character or less is treated as absent and the banner is removed from
        // the layout instead of showing near-empty text.
        if (session.getAppNotice().length() > 1){
            // The notice is parsed as HTML, so tags in the stored text render as formatting rather
            // than literal markup.
            marqueeText.setText(Html.fromHtml(session.getAppNotice()));
            // Single line plus selected state is what lets a TextView run its marquee scroll;
            // without setSelected the text would sit still and be cut off.
            marqueeText.setSingleLine(true);
            marqueeText.setSelected(true);
        }
        else{
            marqueeText.setVisibility(View.GONE);
        }

        // Must be assigned before setupGrid: buildMenuItems calls setText on it, and a null view
        // there would throw, be caught, and leave the list empty so the whole panel is hidden.
        panelTitle = rootView.findViewById(R.id.panel);
        gridView = rootView.findViewById(R.id.gridview);
        recyclerView = rootView.findViewById(R.id.recycler_view);

        setupGrid();

        // The floating button is routed to this fragment's onClick, which opens the report screen.
        rootView.findViewById(R.id.fab).setOnClickListener(this);
        return rootView;
    }


    /**
     * Binds the role-dependent tiles to the grid, or hides the panel when there are none.
     * buildMenuItems runs once for the size check, once for the adapter and once more on every
     * tap, each time re-reading the session and rewriting the panel title. The tap handler indexes
     * the fresh list by position, which matches the adapter's list as long as the session values
     * it reads are the same as when the adapter was built.
     */
    private void setupGrid() {
        try {
            // An empty list happens for any role string not matched in buildMenuItems, or when it
            // throws before adding a tile.
            if(buildMenuItems().size()>0) {
                // The label field is passed through to the adapter as it is.
                gridAdapter = new MenuGridAdapter(getActivity(), buildMenuItems(), label);
                gridView.setAdapter(gridAdapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Each menu item carries a code that picks the screen to open
                        String menu = buildMenuItems().get(position).getCode();
                        // Codes are compared as strings; a code with no branch here does nothing
                        // on tap. The codes in use are 1 to 5 and 11 to 22, matching those created
                        // in buildMenuItems.
                        if (menu.equals("1")) {
                            startActivity(new Intent(getActivity(), CreateUsersActivity.class));
                            // Every branch that opens a screen applies the same custom enter and
                            // exit animation right after startActivity, which is when the platform
                            // applies an override.
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (menu.equals("2")) {
                            // The same tile code opens one of two credit screens depending on the
                            // credit flag, which is read at tap time rather than when the tile was
                            // built.
                            startActivity(new Intent(getActivity(), session.getEnableCredit().equals("true") ? CreditAndDebitNewActivity.class : CreditAndDebitActivity.class));
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (menu.equals("3")) {
                            Intent intent = new Intent(getActivity(), UserListActivity.class);
                            // Codes 3, 4 and 5 all open the same user list screen, told apart only
                            // by this extra: its key comes from the session and its value is the
                            // role string to list.
                            intent.putExtra(session.getParamRole(), "MDealer");
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (menu.equals("4")) {
                            Intent intent = new Intent(getActivity(), UserListActivity.class);
                            intent.putExtra(session.getParamRole(), "Dealer");
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (menu.equals("5")) {
                            Intent intent = new Intent(getActivity(), UserListActivity.class);
                            intent.putExtra(session.getParamRole(), "Vendor");
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (menu.equals("11")) {
                            startActivity(new Intent(getActivity(), HistoryActivity.class));
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (menu.equals("12")) {
                            startActivity(new Intent(getActivity(), DMRHistoryActivity.class));
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (menu.equals("13")) {
                            startActivity(new Intent(getActivity(), DownActivity.class));
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (menu.equals("14")) {
                            startActivity(new Intent(getActivity(), CommActivity.class));
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (menu.equals("15")) {
                            startActivity(new Intent(getActivity(), BankDetailsActivity.class));
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (menu.equals("16")) {
                            startActivity(new Intent(getActivity(), AccountFillsActivity.class));
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (menu.equals("17")) {
                            startActivity(new Intent(getActivity(), DMRAccountFillsActivity.class));
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (menu.equals("18")) {
                            startActivity(new Intent(getActivity(), PaymentRequestActivity.class));
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (menu.equals("19")) {
                            startActivity(new Intent(getActivity(), UserPaymentRequestActivity.class));
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (menu.equals("20")) {
                            // Logout stores the logout action with default codes in the session
                            // and then finishes the host activity instead of opening a new screen,
                            // so no transition is applied.
                            session.saveLoginOtp(Constants.logoutAction, Constants.defaultCode, Constants.defaultCode);
                            getActivity().finish();
                        } else if (menu.equals("21")) {
                            startActivity(new Intent(getActivity(), OutActivity.class));
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (menu.equals("22")) {
                            startActivity(new Intent(getActivity(), DownlineOutActivity.class));
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        }
                    }
                });
            }
            else{
                // Removes the whole panel container rather than leaving an empty grid on screen.
                rootView.findViewById(R.id.panelliner).setVisibility(View.GONE);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            ErrorReporter.log(LOG_TAG);
            ErrorReporter.logException(ex);
        }
    }

    /**
     * Returns the tiles for the session role, in display order; each branch adds its fixed tiles
     * and adds the others only when a flag equals exactly the lowercase string true. The first
     * tile argument is 1 for credit, 2 to 4 for the three user lists and 0 for the rest. Worked
     * example: a Vendor with a separate DMR balance, credit disabled and payment requests not
     * allowed gets codes 11, 12, 14, 15, 16, 17, 20, seven tiles.
     */
    public List<MenuTile> buildMenuItems() {
        List<MenuTile> items = new ArrayList<>();
        try {
            // The role branches are exclusive and tried in this order; a role matching none yields
            // an empty list, and the panel title keeps whatever text the layout gives it.
            if (session.getRole().equals("API Member")) {
                // This role gets no add-user, credit, user-list, downline or commission tiles and
                // does not change the panel title.
                items.add(new MenuTile(0L, R.drawable.ic_hours_new, Constants.rechargeTransactionsLabel, "11"));
                // The separate DMR balance flag is read twice in this branch, adding the DMR
                // history tile here and the DMR account fills tile further down.
                if (session.getSeparateDmrBalance().equals("true")) {
                    items.add(new MenuTile(0L, R.drawable.ic_money_new, Constants.dmrTransactionsLabel, "12"));
                }
                items.add(new MenuTile(0L, R.drawable.ic_bank_new, Constants.bankDetailsTitle, "15"));
                items.add(new MenuTile(0L, R.drawable.ic_account_fill, Constants.accountFillsTitle, "16"));
                if (session.getSeparateDmrBalance().equals("true")) {
                    items.add(new MenuTile(0L, R.drawable.ic_account_fill, Constants.dmrAccountFillsTitle, "17"));
                }
                if (session.getAllowRequestPayment().equals("true")) {
                    items.add(new MenuTile(0L, R.drawable.ic_payment_req, Constants.paymentRequestTitle, "18"));
                }
                // Logout is added last in every branch, so it is always the final tile when a role
                // matches.
                items.add(new MenuTile(0L, R.drawable.ic_logout, Constants.logoutTitle, "20"));
            } else if (session.getRole().equals("SDealer")) {
                // This role sets its own panel title before any tile is added, so a failure in the
                // title call leaves the list empty.
                panelTitle.setText(Constants.superDistributorPanelTitle);
                items.add(new MenuTile(0L, R.drawable.ic_adduser_new, Constants.addUsersTitle, "1"));
                // The credit tile needs the add-balance flag; the reverse-balance flag only
                // changes its label, and both labels open code 2.
                if (session.getAllowAddBalance().equals("true")) {
                    if (session.getAllowReverseBalance().equals("true")) {
                        items.add(new MenuTile(1L, R.drawable.ic_credit_debit_new, Constants.creditDebitTitle, "2"));
                    } else {
                        items.add(new MenuTile(1L, R.drawable.ic_credit_debit_new, Constants.creditTitle, "2"));
                    }
                }
                // Here commission sits right after credit, before the user lists; the MDealer and
                // Dealer branches place it later, so the same code can sit at a different grid
                // position for each role.
                items.add(new MenuTile(0L, R.drawable.ic_commission_new, Constants.commissionTitle, "14"));
                // Each of the three user list tiles has its own flag, so any mix of zero to three
                // lists can appear.
                if (session.getAllowMDealer().equals("true")) {
                    items.add(new MenuTile(2L, R.drawable.ic_userlist_new, Constants.masterDistributorListTitle, "3"));
                }
                if (session.getAllowDealer().equals("true")) {
                    items.add(new MenuTile(3L, R.drawable.ic_userlist_new, Constants.distributorListTitle, "4"));
                }
                if (session.getAllowVendor().equals("true")) {
                    items.add(new MenuTile(4L, R.drawable.ic_userlist_new, Constants.retailerListTitle, "5"));
                }
                items.add(new MenuTile(0L, R.drawable.ic_hours_new, Constants.rechargeTransactionsLabel, "11"));
                if (session.getSeparateDmrBalance().equals("true")) {
                    items.add(new MenuTile(0L, R.drawable.ic_money_new, Constants.dmrTransactionsLabel, "12"));
                }
                items.add(new MenuTile(0L, R.drawable.ic_downline_new, Constants.downlineTransactionsLabel, "13"));
                // Credit mode adds both the own and the downline outstanding tiles together for
                // this role.
                if (session.getEnableCredit().equals("true")) {
                    items.add(new MenuTile(0L, R.drawable.ic_outstanding, Constants.myOutstandingsTitle, "21"));
                    items.add(new MenuTile(0L, R.drawable.ic_laptop, Constants.downlineOutstandingsTitle, "22"));
                }
                items.add(new MenuTile(0L, R.drawable.ic_bank_new, Constants.bankDetailsTitle, "15"));
                items.add(new MenuTile(0L, R.drawable.ic_account_fill, Constants.accountFillsTitle, "16"));
                if (session.getSeparateDmrBalance().equals("true")) {
                    items.add(new MenuTile(0L, R.drawable.ic_account_fill, Constants.dmrAccountFillsTitle, "17"));
                }
                if (session.getAllowRequestPayment().equals("true")) {
                    items.add(new MenuTile(0L, R.drawable.ic_payment_req, Constants.paymentRequestTitle, "18"));
                }
                // Updating other users' payment requests is offered only to the roles that have a
                // downline.
                if (session.getAllowUpdatePaymentRequests().equals("true")) {
                    items.add(new MenuTile(0L, R.drawable.ic_user_request_new, Constants.userPaymentRequestTitle, "19"));
                }

                items.add(new MenuTile(0L, R.drawable.ic_logout, Constants.logoutTitle, "20"));
            } else if (session.getRole().equals("MDealer")) {
                // Same tile set as the SDealer branch with a different title; it differs only in
                // where commission and bank details fall in the order.
                panelTitle.setText(Constants.masterDistributorPanelTitle);
                items.add(new MenuTile(0L, R.drawable.ic_adduser_new, Constants.addUsersTitle, "1"));
                if (session.getAllowAddBalance().equals("true")) {
                    if (session.getAllowReverseBalance().equals("true")) {
                        items.add(new MenuTile(1L, R.drawable.ic_credit_debit_new, Constants.creditDebitTitle, "2"));
                    } else {
                        items.add(new MenuTile(1L, R.drawable.ic_credit_debit_new, Constants.creditTitle, "2"));
                    }
                }
                if (session.getAllowMDealer().equals("true")) {
                    items.add(new MenuTile(2L, R.drawable.ic_userlist_new, Constants.masterDistributorListTitle, "3"));
                }
                if (session.getAllowDealer().equals("true")) {
                    items.add(new MenuTile(3L, R.drawable.ic_userlist_new, Constants.distributorListTitle, "4"));
                }
                if (session.getAllowVendor().equals("true")) {
                    items.add(new MenuTile(4L, R.drawable.ic_userlist_new, Constants.retailerListTitle, "5"));
                }
                // Commission and bank details come directly after the user lists for this role,
                // ahead of the transaction history tiles.
                items.add(new MenuTile(0L, R.drawable.ic_commission_new, Constants.commissionTitle, "14"));
                items.add(new MenuTile(0L, R.drawable.ic_bank_new, Constants.bankDetailsTitle, "15"));
                items.add(new MenuTile(0L, R.drawable.ic_hours_new, Constants.rechargeTransactionsLabel, "11"));
                if (session.getSeparateDmrBalance().equals("true")) {
                    items.add(new MenuTile(0L, R.drawable.ic_money_new, Constants.dmrTransactionsLabel, "12"));
                }
                items.add(new MenuTile(0L, R.drawable.ic_downline_new, Constants.downlineTransactionsLabel, "13"));
                if (session.getEnableCredit().equals("true")) {
                    items.add(new MenuTile(0L, R.drawable.ic_outstanding, Constants.myOutstandingsTitle, "21"));
                    items.add(new MenuTile(0L, R.drawable.ic_laptop, Constants.downlineOutstandingsTitle, "22"));
                }
                items.add(new MenuTile(0L, R.drawable.ic_account_fill, Constants.accountFillsTitle, "16"));
                if (session.getSeparateDmrBalance().equals("true")) {
                    items.add(new MenuTile(0L, R.drawable.ic_account_fill, Constants.dmrAccountFillsTitle, "17"));
                }
                if (session.getAllowRequestPayment().equals("true")) {
                    items.add(new MenuTile(0L, R.drawable.ic_payment_req, Constants.paymentRequestTitle, "18"));
                }
                if (session.getAllowUpdatePaymentRequests().equals("true")) {
                    items.add(new MenuTile(0L, R.drawable.ic_user_request_new, Constants.userPaymentRequestTitle, "19"));
                }
                items.add(new MenuTile(0L, R.drawable.ic_logout, Constants.logoutTitle, "20"));
            } else if (session.getRole().equals("Dealer")) {
                // Same tile set again with a third title; commission here follows the outstanding
                // tiles.
                panelTitle.setText(Constants.distributorPanelTitle);
                items.add(new MenuTile(0L, R.drawable.ic_adduser_new, Constants.addUsersTitle, "1"));
                if (session.getAllowAddBalance().equals("true")) {
                    if (session.getAllowReverseBalance().equals("true")) {
                        items.add(new MenuTile(1L, R.drawable.ic_credit_debit_new, Constants.creditDebitTitle, "2"));
                    } else {
                        items.add(new MenuTile(1L, R.drawable.ic_credit_debit_new, Constants.creditTitle, "2"));
                    }
                }
                if (session.getAllowMDealer().equals("true")) {
                    items.add(new MenuTile(2L, R.drawable.ic_userlist_new, Constants.masterDistributorListTitle, "3"));
                }
                if (session.getAllowDealer().equals("true")) {
                    items.add(new MenuTile(3L, R.drawable.ic_userlist_new, Constants.distributorListTitle, "4"));
                }
                if (session.getAllowVendor().equals("true")) {
                    items.add(new MenuTile(4L, R.drawable.ic_userlist_new, Constants.retailerListTitle, "5"));
                }
                items.add(new MenuTile(0L, R.drawable.ic_hours_new, Constants.rechargeTransactionsLabel, "11"));
                if (session.getSeparateDmrBalance().equals("true")) {
                    items.add(new MenuTile(0L, R.drawable.ic_money_new, Constants.dmrTransactionsLabel, "12"));
                }
                items.add(new MenuTile(0L, R.drawable.ic_downline_new, Constants.downlineTransactionsLabel, "13"));
                if (session.getEnableCredit().equals("true")) {
                    items.add(new MenuTile(0L, R.drawable.ic_outstanding, Constants.myOutstandingsTitle, "21"));
                    items.add(new MenuTile(0L, R.drawable.ic_laptop, Constants.downlineOutstandingsTitle, "22"));
                }
                items.add(new MenuTile(0L, R.drawable.ic_commission_new, Constants.commissionTitle, "14"));
                items.add(new MenuTile(0L, R.drawable.ic_bank_new, Constants.bankDetailsTitle, "15"));
                items.add(new MenuTile(0L, R.drawable.ic_account_fill, Constants.accountFillsTitle, "16"));
                if (session.getSeparateDmrBalance().equals("true")) {
                    items.add(new MenuTile(0L, R.drawable.ic_account_fill, Constants.dmrAccountFillsTitle, "17"));
                }
                if (session.getAllowRequestPayment().equals("true")) {
                    items.add(new MenuTile(0L, R.drawable.ic_payment_req, Constants.paymentRequestTitle, "18"));
                }
                if (session.getAllowUpdatePaymentRequests().equals("true")) {
                    items.add(new MenuTile(0L, R.drawable.ic_user_request_new, Constants.userPaymentRequestTitle, "19"));
                }
                items.add(new MenuTile(0L, R.drawable.ic_logout, Constants.logoutTitle, "20"));
            } else if (session.getRole().equals("Vendor")) {
                // Clears and hides the title, so this role shows the grid with no panel heading.
                panelTitle.setText("");
                panelTitle.setVisibility(View.GONE);
                items.add(new MenuTile(0L, R.drawable.ic_hours_new, Constants.rechargeTransactionsLabel, "11"));
                if (session.getSeparateDmrBalance().equals("true")) {
                    items.add(new MenuTile(0L, R.drawable.ic_money_new, Constants.dmrTransactionsLabel, "12"));
                }
                items.add(new MenuTile(0L, R.drawable.ic_commission_new, Constants.commissionTitle, "14"));
                // With credit enabled this role gets only its own outstanding tile, never the
                // downline one.
                if (session.getEnableCredit().equals("true")) {
                    items.add(new MenuTile(0L, R.drawable.ic_outstanding, Constants.myOutstandingsTitle, "21"));
                }
                items.add(new MenuTile(0L, R.drawable.ic_bank_new, Constants.bankDetailsTitle, "15"));
                items.add(new MenuTile(0L, R.drawable.ic_account_fill, Constants.accountFillsTitle, "16"));
                if (session.getSeparateDmrBalance().equals("true")) {
                    items.add(new MenuTile(0L, R.drawable.ic_account_fill, Constants.dmrAccountFillsTitle, "17"));
                }
                if (session.getAllowRequestPayment().equals("true")) {
                    items.add(new MenuTile(0L, R.drawable.ic_payment_req, Constants.paymentRequestTitle, "18"));
                }
                items.add(new MenuTile(0L, R.drawable.ic_logout, Constants.logoutTitle, "20"));
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            ErrorReporter.log(LOG_TAG);
            ErrorReporter.logException(ex);
        }
        return items;
    }


    /**
     * Only the floating button's id is handled; clicks from any other view fall through the switch
     * and do nothing.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.fab:
                    // The inner catch covers starting the report screen; the outer one covers
                    // reading the view id, so neither failure leaves this click handler.
                    try {
                        // Opens the report screen with the same slide animation used by the grid
                        // tiles.
                        startActivity(new Intent(getActivity(), ReportActivity.class));
                        getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        ErrorReporter.log(LOG_TAG);
                        ErrorReporter.logException(ex);
                    }
                    break;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            ErrorReporter.log(LOG_TAG);
            ErrorReporter.logException(ex);
        }
    }
}

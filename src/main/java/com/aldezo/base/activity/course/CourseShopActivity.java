/*
 * Lists the goods of one package, given by the "category" intent extra, as selectable rows and
 * adds the selected goods to the cart in the quantity typed by the user. onCreate shows a waiting
 * footer, fetches the package goods, then replaces the footer with one GoodsInPackDelegate per
 * item and enables the action button and the select-all box. Each delegate reports selection
 * changes through onChange, which runs refreshBottom to recompute the selected total and sync the
 * select-all box. The action button collects the selected goods and the parsed count and calls
 * addCartList; on success it opens CartActivity and finishes, and if the user is not logged in it
 * shows the quick login dialog.
 */
package com.aldezo.base.activity.course;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.aldezo.base.R;
import com.aldezo.base.activity.ToolbarActivity;
import com.aldezo.base.adapter.annotation.FooterDelegate;
import com.aldezo.base.adapter.decoration.AutoGapDecoration;
import com.aldezo.base.adapter.delegate.GoodsInPackDelegate;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.manager.RequestCallback;
import com.aldezo.base.manager.ShopManager;
import com.aldezo.base.module.Footer;
import com.aldezo.base.module.ReturnInfo;
import com.aldezo.base.module.course.Goods;
import com.aldezo.base.utils.SystemUtils;
import com.aldezo.base.utils.TimeUtils;
import com.nulldreams.adapter.DelegateAction;
import com.nulldreams.adapter.DelegateAdapter;
import com.nulldreams.adapter.DelegateFilter;
import com.nulldreams.adapter.DelegateParser;
import com.nulldreams.adapter.SimpleFilter;
import com.nulldreams.adapter.impl.LayoutImpl;

import java.util.List;

public class CourseShopActivity extends ToolbarActivity implements GoodsInPackDelegate.OnStateChangeListener
{
    private DelegateAdapter mAdapter;
    private FooterDelegate mFooterDelegate;
    private EditText mCountEt;
    private RecyclerView mRv;
    private AppCompatCheckBox mCb;
    private TextView mFeeTv;
    private TextView mActionTv;
    private View mCartBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_shop);

        mCartBtn = findViewById(R.id.course_shop_cart);
        mCb = (AppCompatCheckBox) findViewById(R.id.course_shop_select_all);
        mCountEt = (EditText) findViewById(R.id.course_shop_count);
        mFeeTv = (TextView) findViewById(R.id.course_shop_selected_fee);
        mActionTv = (TextView) findViewById(R.id.course_shop_action_btn);

        mActionTv.setOnClickListener(mClickListener);
        // The action button and select-all box stay disabled until a non-empty goods list arrives.
        mActionTv.setEnabled(false);
        mCb.setEnabled(false);
        mCartBtn.setOnClickListener(mClickListener);

        mRv = (RecyclerView) findViewById(R.id.course_shop_rv);

        mAdapter = new DelegateAdapter(this);
        mRv.setAdapter(mAdapter);
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.addItemDecoration(new AutoGapDecoration(this));

        String name = getIntent().getStringExtra("name");
        int category = getIntent().getIntExtra("category", 0);
        setTitle(name);

        // A waiting footer is the only row until the goods request returns.
        mFooterDelegate = new FooterDelegate(new Footer(Footer.STATE_WAITING));
        mAdapter.add(mFooterDelegate);

        mAdapter.notifyDataSetChanged();

        ShopManager.getInstance(this).getPackageGoods(category, new RequestCallback<List<Goods>>()
        {
            @Override
            public void callback(ReturnInfo<List<Goods>> returnInfo, String callbackId)
            {
                if (returnInfo.isSuccess())
                {
                    List<Goods> goodses = returnInfo.getData();
                    // On a null or empty list the footer stays and shows no more, and both
                    // controls remain disabled.
                    if (goodses == null || goodses.isEmpty())
                    {
                        mFooterDelegate.setState(Footer.STATE_NO_MORE);
                    } else
                    {
                        // Clearing also removes the footer, so afterwards every row is a goods
                        // row; refreshBottom relies on this when it compares the selected count
                        // with getItemCount.
                        mAdapter.clear();
                        mAdapter.addAll(returnInfo.getData(), new DelegateParser<Goods>()
                        {
                            @Override
                            public LayoutImpl parse(DelegateAdapter adapter, Goods data)
                            {
                                GoodsInPackDelegate delegate = new GoodsInPackDelegate(data);
                                // Each row reports its selection changes back here, through
                                // onChange.
                                delegate.setOnStateChangeListener(CourseShopActivity.this);
                                return delegate;
                            }
                        });

                        mActionTv.setEnabled(true);
                        mCb.setEnabled(true);
                    }
                } else
                {
                    mFooterDelegate.setState(Footer.STATE_FAILED);
                }
                mAdapter.notifyDataSetChanged();

                // Sets the initial total and select-all state once the request has finished,
                // whether it succeeded or not.
                refreshBottom();
            }
        });
    }

    @Override
    public boolean showAsUpEnable()
    {
        return true;
    }

    /**
     * Called by a goods row when its selection changes.
     */
    @Override
    public void onChange()
    {
        refreshBottom();
    }

    private void refreshBottom()
    {
        // refreshPrice updates the total and returns the selected goods rows.
        List<LayoutImpl> delegates = refreshPrice();

        // detach the listener so syncing the "select all" state doesn't trigger it
        mCb.setOnCheckedChangeListener(null);
        // Checked only when every row is selected; e.g. 3 goods with all 3 selected gives 3 == 3,
        // while the lone footer row after a failed load gives 0 != 1, so the box stays unchecked.
        mCb.setChecked(delegates != null && delegates.size() == mAdapter.getItemCount());
        // The new listener is attached only after setChecked, so syncing the box from code never
        // runs the select-all action.
        mCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked)
            {
                // Applies the box's new state to every goods row and skips any other row.
                mAdapter.actionWith(new DelegateAction()
                {
                    @Override
                    public void onAction(LayoutImpl delegate)
                    {
                        if (delegate instanceof GoodsInPackDelegate)
                        {
                            ((GoodsInPackDelegate) delegate).setSelected(isChecked);
                        }
                    }
                });

                mAdapter.notifyDataSetChanged();

                // Only the total is recomputed here, since the box already shows what the user
                // chose.
                refreshPrice();
            }
        });
    }

    private List<LayoutImpl> refreshPrice()
    {
        // Keeps just the goods rows that are selected; any other row type is rejected.
        List<LayoutImpl> delegates = mAdapter.getSubList(new DelegateFilter()
        {
            @Override
            public boolean accept(DelegateAdapter adapter, LayoutImpl delegate)
            {
                if (delegate instanceof GoodsInPackDelegate)
                {
                    return ((GoodsInPackDelegate) delegate).isSelected();
                } else
                {
                    return false;
                }
            }
        });

        if (delegates != null)
        {
            // Sums the float prices of the selected goods, formats the sum with
            // TimeUtils.FLOAT_FORMAT and puts a yuan sign in front; with nothing selected the sum
            // is 0.
            float fee = 0;

            for (LayoutImpl delegate : delegates)
            {
                fee += ((GoodsInPackDelegate) delegate).getSource().getPrice();
            }

            mFeeTv.setText("￥" + TimeUtils.FLOAT_FORMAT.format(fee));
        }

        return delegates;
    }

    private View.OnClickListener mClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(final View v)
        {
            int id = v.getId();
            if (id == mActionTv.getId())
            {
                // Hides the keyboard that is open for the count field before any toast or dialog
                // appears.
                SystemUtils.hideIME(v.getContext(), mCountEt);

                // Collects the Goods data of the rows that hold Goods and are selected.
                List<Goods> goodses = mAdapter.getDataSourceArrayList(new SimpleFilter<Goods>(Goods.class)
                {
                    @Override
                    public boolean accept(DelegateAdapter adapter, LayoutImpl delegate)
                    {
                        boolean superResult = super.accept(adapter, delegate);
                        return superResult & ((GoodsInPackDelegate) delegate).isSelected();
                    }
                });

                int count;

                try
                {
                    // Any parse failure, such as an empty field, non-numeric text or a number too
                    // large for an int, shows a toast and stops before the selection is checked.
                    count = Integer.parseInt(mCountEt.getText().toString());
                } catch (Exception e)
                {
                    Toast.makeText(v.getContext(), R.string.toast_goods_count_not_valid, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (goodses == null || goodses.isEmpty())
                {
                    Toast.makeText(v.getContext(), R.string.toast_goods_not_selected, Toast.LENGTH_SHORT).show();
                } else
                {
                    try
                    {
                        // The progress dialog stays up until the cart request calls back.
                        showProgressDialog(true);
                        // The selected goods are sent with one shared count; the NotLoginException
                        // caught below is thrown from this call.
                        ShopManager.getInstance(v.getContext()).addCartList(goodses, count, new RequestCallback()
                        {
                            @Override
                            public void callback(ReturnInfo returnInfo, String callbackId)
                            {

                                if (returnInfo.isSuccess())
                                {
                                    Toast.makeText(v.getContext(), R.string.toast_add_cart_success, Toast.LENGTH_SHORT).show();
                                } else
                                {
                                    Toast.makeText(v.getContext(), getString(R.string.toast_add_cart_field, returnInfo.getMessage()), Toast.LENGTH_SHORT).show();
                                }

                                dismissProgressDialog();
                                // The screen changes only on success, so after a failure the user
                                // stays here with the selection kept and can try again.
                                if (returnInfo.isSuccess())
                                {
                                    startActivity(new Intent(CourseShopActivity.this, CartActivity.class));
                                    finish();
                                }
                            }
                        });
                    } catch (AccountManager.NotLoginException e)
                    {
                        e.printStackTrace();
                        // Asks the user to log in instead of sending the cart request.
                        showQuickLoginDialog();
                    }
                }
            } else if (id == mCartBtn.getId())
            {
                // Opens the cart without finishing, so going back returns to this screen with its
                // selection intact.
                startActivity(new Intent(CourseShopActivity.this, CartActivity.class));
            }
        }
    };
}

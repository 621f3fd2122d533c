/*
 * Screen where the user fills in electronic invoice details for an order and returns them to the
 * calling activity as an OrderSubmitModel.InvoiceModel. launchForResult starts it with any
 * existing model as an extra. onCreate reads that model before initViews, so the inputs and the
 * person or company title choice can be filled from it. bindListeners then wires the title
 * toggles, hides the confirm button while the soft keyboard is open, and validates the inputs on
 * confirm. On success the confirm handler fills the model and returns it under RESULT_DATA_KEY
 * with INVOICE_RESULT_CODE, then finishes.
 */
package cn.brilevo.linkpharm.component.order.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import app.order.model.OrderSubmitModel;
import app.ui.BaseActivity;
import app.ui.keyboard.KeyboardState;
import app.ui.keyboard.OnKeyboardListener;
import app.util2.StringValidator;
import app.common.util.ToastUtils;

import cn.brilevo.linkpharm.R;
import cn.brilevo.linkpharm.base.keyboard.KeyboardConstraintLayout;

import com.welvilio.agent.android.engine.external.ActivityInfo;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class OrderInvoiceActivity extends BaseActivity {

    /**
     * Intent extra key for the incoming model; RESULT_DATA_KEY is the key for the model sent back.
     */
    public static final String PARAMS_KEY = "key_params";
    public static final String RESULT_DATA_KEY = "result_data";
    /**
     * The caller should match INVOICE_REQUEST_CODE in onActivityResult and expect
     * INVOICE_RESULT_CODE on success; a back press sends neither the result code nor the data.
     */
    public static final int INVOICE_REQUEST_CODE = 13001;
    public static final int INVOICE_RESULT_CODE = 23001;

    public KeyboardConstraintLayout rootLayout;
    public ViewGroup personTitleLayout, companyTitleLayout, companyNameLayout, taxPersonLayout;
    public ImageView personCheck, companyCheck;
    public View okButton;
    public EditText companyNameInput, taxNoInput, emailInput;
    /**
     * Null when no model was passed; created on confirm in that case. A passed model is filled in
     * place and then returned.
     */
    public OrderSubmitModel.InvoiceModel invoiceInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(OrderInvoiceActivity.class.getName());
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // Read before initViews because initViews uses it to prefill the inputs.
            invoiceInfo = (OrderSubmitModel.InvoiceModel) intent.getSerializableExtra(PARAMS_KEY);
        }
        initViews();
        bindListeners();
        ActivityInfo.endTraceActivity(OrderInvoiceActivity.class.getName());
    }

    private void initViews() {
        setContentView(R.layout.order_activity_invoice);
        rootLayout = findViewById(R.id.order_activity_invoice_root_content_layout);

        personTitleLayout = findViewById(R.id.order_activity_invoice_ll_title_person);
        companyTitleLayout = findViewById(R.id.order_activity_invoice_ll_title_company);
        companyNameLayout = findViewById(R.id.order_activity_invoice_ll_title_company_name);
        taxPersonLayout = findViewById(R.id.order_activity_invoice_ll_title_tax_person);

        personCheck = findViewById(R.id.order_activity_invoice_iv_title_person_check);
        companyCheck = findViewById(R.id.order_activity_invoice_iv_title_company_check);

        okButton = findViewById(R.id.order_activity_invoice_tv_ok);
        companyNameInput = findViewById(R.id.order_activity_invoice_et_company_name);
        taxNoInput = findViewById(R.id.order_activity_invoice_et_tax_person);
        emailInput = findViewById(R.id.order_activity_invoice_tv_received_info_email_content);

        // titleType 0 means person and 1 means company. Any other value calls neither branch, so
        // the title rows keep whatever selection the layout gives them, while the email is still
        // prefilled.
        if (invoiceInfo != null) {
            if (invoiceInfo.titleType == 0) {
                updateTitleType(true);
            } else if (invoiceInfo.titleType == 1) {
                updateTitleType(false);
                // Company name and tax number are restored only for company titles, and empty
                // stored values leave the inputs as the layout sets them.
                if (!TextUtils.isEmpty(invoiceInfo.invoiceTitle)) {
                    companyNameInput.setText(invoiceInfo.invoiceTitle);
                }
                if (!TextUtils.isEmpty(invoiceInfo.taxNo)) {
                    taxNoInput.setText(invoiceInfo.taxNo);
                }
            }
            if (!TextUtils.isEmpty(invoiceInfo.email)) {
                emailInput.setText(invoiceInfo.email);
            }
        } else {
            // With no incoming model, the person title is selected by default and the company
            // fields are hidden.
            updateTitleType(true);
        }
    }

    private void bindListeners() {
        // Hide the confirm button while the soft keyboard is shown
        rootLayout.setOnKeyboardListener(new OnKeyboardListener() {
            @Override
            public void onKeyboardStateChanged(KeyboardState state) {
                // Showing the button again is delayed 100 ms after the keyboard hides.
                if (state == KeyboardState.HIDE) {
                    rootLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (state == KeyboardState.HIDE) {
                                okButton.setVisibility(View.VISIBLE);
                            }
                        }
                    }, 100);
                } else if (state == KeyboardState.SHOW) {
                    // Any state other than HIDE or SHOW leaves the button as it is.
                    okButton.setVisibility(View.GONE);
                }
            }
        });
        personTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, OrderInvoiceActivity.class);
                updateTitleType(true);
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        companyTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, OrderInvoiceActivity.class);
                updateTitleType(false);
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, OrderInvoiceActivity.class);
                // Company name and tax number are required only while the company row is selected.
                // Each failed check shows a toast, closes the click tracing and returns without
                // sending a result.
                if (companyTitleLayout.isSelected()) {
                    if (TextUtils.isEmpty(companyNameInput.getText().toString())) {
                        ToastUtils.show("请输入公司抬头");
                        MethodInfo.onClickEventEnd();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    if (TextUtils.isEmpty(taxNoInput.getText().toString())) {
                        ToastUtils.show("请输入纳税人识别号");
                        MethodInfo.onClickEventEnd();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                }
                // The email is required for both title types. It is checked for emptiness first
                // and then for format with StringValidator, so an empty field gets its own
                // message.
                if (TextUtils.isEmpty(emailInput.getText().toString())) {
                    ToastUtils.show("请输入邮箱");
                    MethodInfo.onClickEventEnd();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (!StringValidator.isValid(StringValidator.TYPE_EMAIL, emailInput.getText().toString())) {
                    ToastUtils.show("请输入正确的邮箱");
                    MethodInfo.onClickEventEnd();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // A caller that passed no model still gets a fresh one back.
                if (invoiceInfo == null) {
                    invoiceInfo = new OrderSubmitModel.InvoiceModel();
                }
                // Every confirmed result is marked as an electronic invoice with invoiceType 0 and
                // containsDetail 1.
                invoiceInfo.isEInvoice = 1;
                invoiceInfo.invoiceType = 0;
                invoiceInfo.email = emailInput.getText().toString();
                // The company name and tax number are copied from the inputs whatever title is
                // selected. For a person title they hold what was typed or restored earlier, which
                // may be empty text.
                invoiceInfo.invoiceTitle = companyNameInput.getText().toString();
                invoiceInfo.taxNo = taxNoInput.getText().toString();
                invoiceInfo.containsDetail = 1;
                // titleType follows the row selection. If neither row is selected, the value from
                // the incoming model is kept.
                if (personTitleLayout.isSelected()) {
                    invoiceInfo.titleType = 0;
                } else if (companyTitleLayout.isSelected()) {
                    invoiceInfo.titleType = 1;
                }

                Intent data = new Intent();
                data.putExtra(OrderInvoiceActivity.RESULT_DATA_KEY, invoiceInfo);
                setResult(INVOICE_RESULT_CODE, data);
                finish();
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * The only place that switches the title. It keeps both rows mutually exclusive: the selected
     * flag and the check icon move together, and the company name and tax rows are shown only for
     * a company title. The confirm handler relies on these selected flags to choose what to
     * validate and which titleType to write.
     */
    private void updateTitleType(boolean person) {
        if (person) {
            personTitleLayout.setSelected(true);
            personCheck.setImageResource(R.drawable.img_payment_type_checked);
            companyTitleLayout.setSelected(false);
            companyCheck.setImageResource(R.drawable.ic_not_check);
            companyNameLayout.setVisibility(View.GONE);
            taxPersonLayout.setVisibility(View.GONE);
        } else {
            companyTitleLayout.setSelected(true);
            companyCheck.setImageResource(R.drawable.img_payment_type_checked);
            personTitleLayout.setSelected(false);
            personCheck.setImageResource(R.drawable.ic_not_check);
            companyNameLayout.setVisibility(View.VISIBLE);
            taxPersonLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The model is put in the intent as a Serializable extra, so the new screen reads its own
     * deserialized copy. Changes are made to that copy and come back only through the result
     * intent.
     */
    public static void launchForResult(Activity context, OrderSubmitModel.InvoiceModel invoiceModel) {
        Intent intent = new Intent(context, OrderInvoiceActivity.class);
        intent.putExtra(PARAMS_KEY, invoiceModel);
        context.startActivityForResult(intent, INVOICE_REQUEST_CODE);
    }

}

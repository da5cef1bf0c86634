/*
 * Shows a questionnaire built from BaseApplication's stored questions and sends the answers to a
 * remote service. The buttons are wired before the form is built, and the validate button does
 * nothing until the FormBuilder exists. The caller can tell apart three ways out through the
 * result code: RESULT_CANCELED on close, 2342 on "later", and RESULT_OK after a successful submit.
 * The "later" path and a successful submit also update AppSettings, which controls whether "later"
 * is offered next time.
 */
package fr.synonia.nrj.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.BaseApplication;
import fr.synonia.nrj.abstracts.AbstractActivity;
import fr.synonia.nrj.analytics.AnalyticsTracker;
import fr.synonia.nrj.helpers.AppSettings;
import fr.synonia.nrj.helpers.DeviceUtils;
import fr.synonia.nrj.rest.MTSAPI;
import fr.synonia.nrj.rest.ServiceFactory;
import fr.synonia.nrj.ui.form.FormBuilder;

import java.util.HashMap;

import retrofit.ResponseCallback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FormActivity extends AbstractActivity {

    private FormBuilder questionController;

    @BindView(R.id.formContainer) LinearLayout formContainer;
    @BindView(R.id.formValidateButton) Button formValidateButton;
    @BindView(R.id.formLaterButton) Button formLaterButton;
    @BindView(R.id.formCloseButton) ImageButton formCloseButton;

    @Override
    public boolean isAppEventsEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        if (!getResources().getBoolean(R.bool.is_tablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form);
        ButterKnife.bind(this);
        setupButtons();
        setupQuestions();
    }

    private void setupButtons() {
      formCloseButton.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          AnalyticsTracker.getInstance()
              .setLevel(R.integer.NRJLevelForm)
              .setChapter(R.string.NRJClickChapterForm)
              .sendClick(getString(R.string.NRJClickActionClose));

          setResult(RESULT_CANCELED, getIntent());
          finish();
        }
      });
      formValidateButton.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          if (questionController != null) {
            submitQuestionnaire();
          }
        }
      });

      // The "later" button is offered only while the stored capping count is below the
      // questionnaire's cappingNoThanks. For example, with cappingNoThanks 3 it shows at counts 0,
      // 1 and 2. After the third "later" the count reaches 3 and the button stays hidden.
      if (BaseApplication.getQuestionnaire() != null
          && AppSettings.getInstance(this).getCapping() < BaseApplication.getQuestionnaire()
          .getCappingNoThanks()) {
        formLaterButton.setVisibility(View.VISIBLE);
        formLaterButton.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            AnalyticsTracker.getInstance()
                .setLevel(R.integer.NRJLevelForm)
                .setChapter(R.string.NRJClickChapterForm)
                .sendClick(getString(R.string.NRJClickActionLater));

            // Raises the capping count and updates the last-capping record before leaving, which
            // is what the visibility check above compares against.
            AppSettings.getInstance(FormActivity.this).incrementCapping();
            AppSettings.getInstance(FormActivity.this).updateLastCapping();

            setResult(2342, getIntent());
            finish();
          }
        });
      } else {
        formLaterButton.setVisibility(View.GONE);
      }
    }

    private void submitQuestionnaire() {
      // Each answer entry is one question. If the answer map is smaller or larger than the
      // question list, for example 4 answers for 5 questions, an alert is shown and nothing is
      // sent.
      HashMap<String, String> params = questionController.getAnswers();

      if (BaseApplication.getQuestionnaire().getQuestions().size() != params.size()) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(R.string.app_name)
            .content(R.string.form_validate_alert_content)
            .negativeText(android.R.string.ok);
        try {
          builder.show();
        } catch (Exception ignore) { }
      } else {
        AnalyticsTracker.getInstance()
            .setLevel(R.integer.NRJLevelForm)
            .setChapter(R.string.NRJClickChapterForm)
            .sendClick(getString(R.string.NRJClickActionValidate));

        MTSAPI mtsService =
            (MTSAPI) ServiceFactory.create(MTSAPI.class).createService(getString(R.string.mts_base_url));
        // Only a ws_version_number of 2 or more is passed to the service. For example, 3 is sent
        // as 3, while 1 is sent as null.
        Integer WSVersionNumber = getResources().getInteger(R.integer.ws_version_number) >= 2
            ? getResources().getInteger(R.integer.ws_version_number)
            : null;
        mtsService.postQuestionnaire(getString(R.string.url_path_lang), WSVersionNumber,
            DeviceUtils.getDeviceId(this), params, new retrofit.Callback<ResponseCallback>() {
              @Override
              public void success(ResponseCallback responseCallback, Response response) {
                handleSubmitSuccess(responseCallback, response);
              }

              public void handleSubmitSuccess(ResponseCallback responseCallback, Response response) {
                // The validated flag is stored in AppSettings before the activity finishes with
                // RESULT_OK.
                AppSettings.getInstance(FormActivity.this).setValidateForm(true);
                setResult(RESULT_OK, getIntent());
                finish();
              }

              @Override public void failure(RetrofitError error) {
                // On failure the activity stays open so the user can validate again. The dialog
                // shows the error's localized message only when there is one.
                MaterialDialog.Builder builder = new MaterialDialog.Builder(FormActivity.this);
                builder.title(R.string.app_name)
                    .negativeText(android.R.string.ok);
                if (error.getLocalizedMessage() != null) {
                  builder.content(error.getLocalizedMessage());
                }
                try {
                  builder.show();
                } catch (Exception ignore) { }
              }
            });
      }
    }

    /**
     * Builds the question views into formContainer. The questionnaire in BaseApplication must be
     * set by the time this runs.
     */
    private void setupQuestions() {
        questionController = new FormBuilder();
        questionController.buildForm(this, formContainer, BaseApplication.getQuestionnaire().getQuestions());
    }
}

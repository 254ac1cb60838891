package epic.mychart.android.library.utilities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.brivitra.patientengagement.core.okhttp.OkHttpClientSingleton;
import com.brivitra.patientengagement.core.session.IPEPatientIndex;
import com.brivitra.patientengagement.core.webservice.UserAgentProvider;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import epic.mychart.android.library.custominterfaces.RequestBodyWriter;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.customobjects.ServiceError;
import epic.mychart.android.library.general.SessionContext;
import epic.mychart.android.library.sharedmodel.ServiceResponse;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;

/**
 * One request to the organisation's MyChart web services. The command is sent to
 * {@code <server>[_<year>]/<command>} for the service namespace's year, with the session's token;
 * an XML body goes by POST, a call without body by GET (parameters become path segments). The
 * answer is read on a worker thread (into a class when asked) and handed to the owner on the main
 * thread: {@code parse(result)} on success, {@code onResult(error)} on failure.
 */
public class CustomAsyncTask {

    /** The MyChart mobile service versions a command belongs to. */
    public enum Namespace {
        MyChart_2010_Service(2010),
        MyChart_2011_Service(2011),
        MyChart_2012_Service(2012),
        MyChart_2013_Service(2013),
        MyChart_2014_Service(2014),
        MyChart_2015_Service(2015),
        MyChart_2016_Service(2016),
        MyChart_2017_Service(2017),
        MyChart_2018_Service(2018),
        MyChart_2019_Service(2019);

        private final int year;

        Namespace(int year) {
            this.year = year;
        }

        public int getYear() {
            return year;
        }

        /** The XML namespace of the service's requests and responses. */
        public String getNamespace() {
            return "urn:Epic-com:MyChartMobile." + year + ".Services";
        }

        /** The path suffix after the server address: none for 2010, "_year" after that. */
        public String getPathSuffix() {
            return year == 2010 ? "" : "_" + year;
        }
    }

    private static final MediaType XML = MediaType.parse("text/xml; charset=utf-8");
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private interface Owner {
        void parse(Object result) throws Exception;

        void onResult(ServiceError error);
    }

    private final Owner owner;
    private final Context context;
    private final String progressMessage;
    private final Handler main = new Handler(Looper.getMainLooper());
    private Namespace namespace = Namespace.MyChart_2010_Service;
    private Class<?> responseClass;
    private boolean showProgress = true;
    private boolean cancelable = false;
    private boolean authenticated = true;
    private String authToken;
    private int timeoutMillis;
    private volatile boolean cancelled;
    private Future<?> running;
    private ProgressDialog progressDialog;

    public CustomAsyncTask(XmlParseHandler handler) {
        this(null, null, handler);
    }

    public CustomAsyncTask(Context context, XmlParseHandler handler) {
        this(context, null, handler);
    }

    public CustomAsyncTask(Context context, String progressMessage, XmlParseHandler handler) {
        this.context = context;
        this.progressMessage = progressMessage;
        this.owner = new Owner() {
            @Override
            public void parse(Object result) throws Exception {
                handler.parse(result);
            }

            @Override
            public void onResult(ServiceError error) {
                handler.onResult(error);
            }
        };
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public CustomAsyncTask(ICustomTaskOwner owner) {
        this.context = null;
        this.progressMessage = null;
        this.owner = new Owner() {
            @Override
            public void parse(Object result) {
                owner.parse(result);
            }

            @Override
            public void onResult(ServiceError error) {
                owner.onResult(error);
            }
        };
    }

    public void setNamespace(Namespace namespace) {
        if (namespace != null) {
            this.namespace = namespace;
        }
    }

    public Namespace getNamespace() {
        return namespace;
    }

    /** Hands the owner a {@link ServiceResponse} holding the response XML instead of the text. */
    public void setResponseClass(Class<?> responseClass) {
        this.responseClass = responseClass;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    /** Whether the request carries the session's token (the default); false sends it without. */
    public void setAuthenticated(boolean authenticated) {
        this.authenticated = authenticated;
    }

    /**
     * Sends the command for the patient at this index (-1: the user), with the XML body if one is
     * given, and reads the answer's elements of the tag (all of them when asList).
     */
    public void sendXmlRequest(String command, String requestXml, Class<?> resultClass, String tag, int patientIndex, boolean asList) {
        start(commandUrl(command, null, patientIndex), requestXml, null, resultClass, asList, tag);
    }

    /** Whether the user may cancel the request by dismissing its progress dialog. */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public boolean cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        if (running != null) {
            running.cancel(mayInterruptIfRunning);
        }
        hideProgress();
        return true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    // region POST with an XML body

    /** POSTs the XML request body to the command; the owner gets the response XML. */
    public void sendRequest(String command, String requestXml) {
        start(commandUrl(command, null), requestXml, null, null, false, null);
    }

    /** POSTs the XML request body for the patient given as context; a user context sends it for the user. */
    public void sendRequest(String command, String requestXml, Object sessionContext) {
        sendRequest(command, requestXml, sessionContext instanceof IPEPatientIndex ? ((IPEPatientIndex) sessionContext).getPatientIndex() : -1);
    }

    /** POSTs the XML request body to the command for the patient at this index (-1: the user). */
    public void sendRequest(String command, String requestXml, int patientIndex) {
        start(commandUrl(command, null, patientIndex), requestXml, null, null, false, null);
    }

    public void execute(String command, String requestXml, Object sessionContext) {
        sendRequest(command, requestXml, patientIndexOf(sessionContext));
    }

    public void executeWithBody(String command, String requestXml) {
        sendRequest(command, requestXml);
    }

    public void post(String command, String requestXml, String authToken) {
        this.authToken = authToken;
        sendRequest(command, requestXml);
    }

    public void postRequest(String command, String requestXml, Object sessionContext) {
        sendRequest(command, requestXml, patientIndexOf(sessionContext));
    }

    /** POSTs a body the writer streams (large bodies such as attachments). */
    public void executeWithAttachments(String command, RequestBodyWriter writer, Object sessionContext) {
        start(commandUrl(command, null, patientIndexOf(sessionContext)), null, writer, null, false, null);
    }

    /** POSTs the XML body for the given patient; {@code overrideUri} replaces the server address. */
    public void callSoapService(String command, String requestXml, int patientIndex, Uri overrideUri) {
        start(commandUrl(command, overrideUri, patientIndex), requestXml, null, null, false, null);
    }

    // endregion

    // region GET with parameters

    /** GETs the command with the parameters as path segments and reads the {@code rootTag} element into the class. */
    public void sendRequest(String command, String[] parameters, Class<?> resultClass, String rootTag, Object sessionContext) {
        start(withPatientIndex(commandUrl(command, parameters), patientIndexOf(sessionContext)), null, null, resultClass, false, rootTag);
    }

    public void fetchObject(String command, String[] parameters, Class<?> resultClass, String rootTag) {
        sendRequest(command, parameters, resultClass, rootTag, null);
    }

    public void requestObject(String command, String[] parameters, Class<?> resultClass, String rootTag) {
        sendRequest(command, parameters, resultClass, rootTag, null);
    }

    public void executeAndParse(String command, String[] parameters, Class<?> resultClass, String rootTag, Object sessionContext) {
        sendRequest(command, parameters, resultClass, rootTag, sessionContext);
    }

    public void executeWithParameters(String command, String[] parameters, Class<?> resultClass, String rootTag, Object sessionContext) {
        sendRequest(command, parameters, resultClass, rootTag, sessionContext);
    }

    public void callLegacyService(String command, String[] parameters, Class<?> resultClass, String rootTag, Uri overrideUri) {
        start(commandUrl(command, overrideUri, parameters), null, null, resultClass, false, rootTag);
    }

    /** GETs the command and reads every {@code itemTag} element into a list of the class. */
    public void fetchList(String command, String[] parameters, Class<?> itemClass, String itemTag) {
        start(commandUrl(command, parameters), null, null, itemClass, true, itemTag);
    }

    public void requestList(String command, String[] parameters, Class<?> itemClass, String itemTag) {
        fetchList(command, parameters, itemClass, itemTag);
    }

    /** GETs the command for the patient at this index (-1: the user). */
    public void callWebService(String command, int patientIndex) {
        start(commandUrl(command, null, patientIndex), null, null, null, false, null);
    }

    public void executeCommand(String command, int patientIndex) {
        callWebService(command, patientIndex);
    }

    public void get(String command, String authToken) {
        this.authToken = authToken;
        start(commandUrl(command, null), null, null, null, false, null);
    }

    /** GETs a full URL (not a command), e.g. the organisation's public files. */
    public void execute(String url, int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
        start(url, null, null, null, false, null);
    }

    /** GETs the organisation's public information file. */
    public void executeForOrganization(String orgId) {
        start(MyChartManager.getUrlForWebServices() + "/" + Uri.encode(orgId) + "/orginfo", null, null, null, false, null);
    }

    // endregion

    private String commandUrl(String command, String[] parameters) {
        return commandUrl(command, null, parameters);
    }

    private String commandUrl(String command, Uri overrideUri, int patientIndex) {
        return withPatientIndex(commandUrl(command, overrideUri, (String[]) null), patientIndex);
    }

    private static String withPatientIndex(String url, int patientIndex) {
        return patientIndex >= 0 ? url + (url.contains("?") ? "&" : "?") + "PatientIndex=" + patientIndex : url;
    }

    /** The patient a request made in this context is for: the open one for the session, the one at a given index, else none (-1). */
    private static int patientIndexOf(Object sessionContext) {
        if (sessionContext instanceof Integer) {
            return (Integer) sessionContext;
        }
        return sessionContext instanceof SessionContext ? SessionContext.getCurrentPatientIndex() : -1;
    }

    private String commandUrl(String command, Uri overrideUri, String[] parameters) {
        String base = overrideUri != null ? overrideUri.toString() : MyChartManager.getUrlForWebServices();
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        StringBuilder url = new StringBuilder(base).append(namespace.getPathSuffix()).append('/').append(command);
        if (parameters != null) {
            for (String parameter : parameters) {
                if (parameter != null) {
                    url.append('/').append(Uri.encode(parameter));
                }
            }
        }
        return url.toString();
    }

    private void start(String url, String body, RequestBodyWriter writer, Class<?> resultClass, boolean asList, String tag) {
        cancelled = false;
        showProgress();
        running = EXECUTOR.submit(() -> {
            Object outcome = call(url, body, writer, resultClass, asList, tag);
            main.post(() -> finish(outcome));
        });
    }

    private void finish(Object outcome) {
        hideProgress();
        if (cancelled) {
            return;
        }
        if (outcome instanceof ServiceError) {
            owner.onResult((ServiceError) outcome);
            return;
        }
        try {
            owner.parse(outcome);
        } catch (Exception e) {
            owner.onResult(new ServiceError(e));
        }
    }

    /** Runs the request on this thread; returns what the owner is handed, or a ServiceError. */
    private Object call(String url, String body, RequestBodyWriter writer, Class<?> resultClass, boolean asList, String tag) {
        Request.Builder request = new Request.Builder().url(url)
                .header("User-Agent", UserAgentProvider.getInstance().getUserAgentString())
                .header("X-Epic-Namespace", namespace.getNamespace());
        String token = authToken != null ? authToken : SessionContext.getAuthToken();
        if (token != null && authenticated) {
            request.header("Authorization", "MyChart " + token);
        }
        if (writer != null) {
            request.post(new RequestBody() {
                @Override
                public MediaType contentType() {
                    return XML;
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    OutputStream out = sink.outputStream();
                    writer.writeBody(out);
                    out.flush();
                }
            });
        } else if (body != null) {
            request.post(RequestBody.create(body, XML));
        }
        OkHttpClient client = OkHttpClientSingleton.getClient();
        if (timeoutMillis > 0) {
            client = client.newBuilder().callTimeout(timeoutMillis, TimeUnit.MILLISECONDS).build();
        }
        try (Response response = client.newCall(request.build()).execute()) {
            ResponseBody responseBody = response.body();
            String text = responseBody == null ? "" : responseBody.string();
            if (!response.isSuccessful()) {
                return new ServiceError(response.code(), text);
            }
            if (resultClass != null) {
                Object parsed = asList ? XmlParserUtil.getObjectList(text, tag, resultClass)
                        : XmlParserUtil.parseResponse(text, tag, resultClass);
                if (parsed == null) {
                    return new ServiceError(new IOException("Response has no " + tag + " element"));
                }
                return parsed;
            }
            if (responseClass == ServiceResponse.class) {
                return new ServiceResponse(text);
            }
            return text;
        } catch (IOException e) {
            return new ServiceError(e);
        } catch (RuntimeException e) {
            return new ServiceError(e);
        }
    }

    private void showProgress() {
        if (showProgress && progressMessage != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            progressDialog = ProgressDialog.show(context, null, progressMessage, true, cancelable, dialog -> cancel(true));
        }
    }

    private void hideProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

}

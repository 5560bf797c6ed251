/*
 * Lists an order's documents and folders in an expandable list and opens a document by downloading
 * it to local storage before launching a viewer. Users who are admins and have IS_GOING_ON_TRIP
 * set can also upload files, create folders and delete entries. setData asks a DocumentPresenter
 * for the list, and every presenter reply comes back through setApiResult. A DocumentCallResult
 * rebuilds the adapter, while any other successful reply triggers setData again, so uploads, new
 * folders and deletions reload the list. The newDocument flag decides whether that reload first
 * shows the server's message. File picking goes through SimpleStorageHelper, which needs its saved
 * state and activity results forwarded.
 */
package com.pelbera.fragments.homefragments;

import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ExpandableListView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;

import com.anggrayudi.storage.SimpleStorage;
import com.anggrayudi.storage.SimpleStorageHelper;
import com.anggrayudi.storage.file.DocumentFileUtils;
import com.commonlibrary.customcontrolls.ExButton;
import com.commonlibrary.listeners.IDialogListener;
import com.commonlibrary.permissions.StoragePermission;
import com.commonlibrary.permissions.onPermissionListener;
import com.commonlibrary.util.MessageDialogs;
import com.commonlibrary.util.Utils;
import com.pelbera.R;
import com.pelbera.activities.base.BaseActivity;
import com.pelbera.adapters.DocumentsAdapter;
import com.pelbera.app.AppCommon;
import com.pelbera.app.PreferenceKeeper;
import com.pelbera.app_data.CallResult;
import com.pelbera.app_data.Constants;
import com.pelbera.app_data.DocumentCallResult;
import com.pelbera.app_data.PVDocument;
import com.pelbera.app_data.collections.ExCollection;
import com.pelbera.app_presenter.DocumentPresenter;
import com.pelbera.app_presenter.DownloadPresenter;
import com.pelbera.app_view.DownloadView;
import com.pelbera.app_view.ResultView;
import com.pelbera.fragments.BaseFragment;
import com.pelbera.fragments.SaveFolderFragment;
import com.pelbera.listeners.OnSelectListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class DocumentsFragment extends BaseFragment implements ResultView, DownloadView {
    /**
     * One shared fragment, created lazily on the first getInstance call and returned on every
     * later call.
     */
    private static DocumentsFragment instance = null;
    /**
     * Set just before an upload so that the next non-list reply is shown in a dialog before
     * reloading. Selecting or deleting clears it.
     */
    private boolean newDocument;
    private ExpandableListView listViewDocuments = null;
    private DocumentsAdapter mDocumentAddapter;
    private PreferenceKeeper mPreferences;
    /**
     * Last list from the server, numbered and indexed in setApiResult.
     */
    private ExCollection<PVDocument> mDocuments;
    /**
     * Row last selected or deleted; startDownloadProcess reads it after the permission callback.
     */
    private PVDocument mDocument;

    /**
     * The helper is bound to this fragment at construction, and simpleStorage is taken from it
     * during field initialisation.
     */
    private final SimpleStorageHelper storageHelper = new SimpleStorageHelper(this);
    SimpleStorage simpleStorage = storageHelper.getStorage();

    public static DocumentsFragment getInstance() {
        if (instance == null) {
            instance = new DocumentsFragment();
        }
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the picker state so a pick that was in progress still reaches its callback
        // after the fragment is recreated.
        if (savedInstanceState != null)
            storageHelper.onRestoreInstanceState(savedInstanceState);
        // On storage access, shows the chosen root's absolute path in a toast. Returning null
        // satisfies the Kotlin Unit return.
        storageHelper.setOnStorageAccessGranted((requestCode, root) -> {
            String rootPath = DocumentFileUtils.getAbsolutePath(root, getActivity());
            Toast.makeText(getActivity(), getString(R.string.ss_selecting_root_path_success_without_open_folder_picker, rootPath), Toast.LENGTH_SHORT).show();
            return null;
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The helper's state is written into the bundle before super saves the rest.
        storageHelper.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_document, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setAnalysisMessage("DocumentsFragment onViewCreated");
        listViewDocuments = getView().findViewById(R.id.listViewDocuments);
        mPreferences = PreferenceKeeper.getInstance(getContext());
        setData();
        // Add buttons are shown only for an admin order user with IS_GOING_ON_TRIP set. In every
        // other case, including a missing order user, both add buttons become INVISIBLE and their
        // container GONE.
        if (this.getUserDetails().getOrderAppUser() != null) {
            if (this.getUserDetails().getOrderAppUser().isAdmin() && getApplication().getPreferences().isSet("IS_GOING_ON_TRIP")) {
                getView().findViewById(R.id.btnAddDocument).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.btnAddFolder).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.buttons).setVisibility(View.VISIBLE);
            } else {
                getView().findViewById(R.id.btnAddDocument).setVisibility(View.INVISIBLE);
                getView().findViewById(R.id.btnAddFolder).setVisibility(View.INVISIBLE);
                getView().findViewById(R.id.buttons).setVisibility(View.GONE);
            }
        } else {
            getView().findViewById(R.id.btnAddDocument).setVisibility(View.INVISIBLE);
            getView().findViewById(R.id.btnAddFolder).setVisibility(View.INVISIBLE);
            getView().findViewById(R.id.buttons).setVisibility(View.GONE);
        }
        setListeners();
    }

    @Override
    public void setUI() {
    }

    @Override
    public void setListeners() {
        getView().findViewById(R.id.btnAddDocument).setOnClickListener(this);
        getView().findViewById(R.id.btnAddFolder).setOnClickListener(this);
    }

    @Override
    public void setData() {
        // Registers this fragment as current, then requests the list; the reply arrives in
        // setApiResult. Without a current order nothing is requested.
        setCurrentFragment(this);
        if (getCurrentOrder() != null) {
            int orderId = getCurrentOrder().getId();
            DocumentPresenter presenter = new DocumentPresenter();
            presenter.setView(this);
            presenter.getDocuments(Utils.getInstance().isNetworkAvailable(getContext()), orderId);
        }
    }

    @Override
    public void setBranding() {
        if (AppCommon.BRAND_SETTINGS != null) {
            setActionBarTitle(getString(R.string.documents), AppCommon.BRAND_SETTINGS.getAccount_settings().getTop_bar_color());
            setBackgroundViewColor(getView().findViewById(R.id.layoutMain), AppCommon.BRAND_SETTINGS.getAccount_settings().getBackground_color(), AppCommon.BRAND_SETTINGS.getAccount_settings().getEnd_background_color());
            ExButton btnAddDocuments = getView().findViewById(R.id.btnAddDocument);
            setButtonColor(btnAddDocuments, AppCommon.BRAND_SETTINGS.getAccount_settings().getAll_buttons_color());
            setButtonTextColor(btnAddDocuments, AppCommon.BRAND_SETTINGS.getAccount_settings().getAll_buttons_text_color());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnAddDocument: //로컬 파일 선택
                // The toolbar button uploads with folder id 0, while a folder row's addFolder
                // action passes that folder's own id.
                int order_folder_id = 0;
                uploadDocument(order_folder_id);
                break;
            case R.id.btnAddFolder:
                final DocumentPresenter presenter = new DocumentPresenter();
                presenter.setView(this);
                // Confirming a name (cancel false) while an order is current creates the folder.
                // The presenter's reply then reloads the list through setApiResult.
                SaveFolderFragment saveFolderFragment = (SaveFolderFragment) SaveFolderFragment.newInstance(true);
                saveFolderFragment.setOnSaveFolderListener(new SaveFolderFragment.OnSaveFolderListener() {
                    @Override
                    public void onSaveFolderName(String name, boolean cancel) {
                        if (!cancel) {
                            if (getCurrentOrder() != null) {
                                presenter.createOrderFolder(Utils.getInstance().isNetworkAvailable(getContext()), name, getCurrentOrder().getId());
                            }
                        }
                    }
                });
                saveFolderFragment.show(this.getChildFragmentManager(), "save_dialog");
                break;
            default:
                break;
        }
    }

    /**
     * A name passes when its extension, in any case, is one of those listed. For example,
     * "Report.DOCX" passes and "doc_scan.jpg" does not.
     */
    private boolean validateFileType(String fileName) {
        // With no dot, lastIndexOf gives -1, so the whole name is tested as the extension; for
        // example "README" becomes "readme" and fails.
        String extension = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        if (extension.equals("doc")) {
            return true;
        } else if (extension.equals("txt")) {
            return true;
        } else if (extension.equals("docx")) {
            return true;
        } else if (extension.equals("pdf")) {
            return true;
        } else if (extension.equals("xls")) {
            return true;
        } else if (extension.equals("xlsx")) {
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding is needed for the picker's result to reach the setOnFileSelected callback.
        simpleStorage.onActivityResult(requestCode, resultCode, data);
    }

    private void uploadDocument(int order_folder_id) {
        // The callback is replaced on each call so that it captures the folder id of the latest
        // request.
        storageHelper.setOnFileSelected(new Function2<Integer, List<? extends DocumentFile>, Unit>() {
            @Override
            public Unit invoke(Integer integer, List<? extends DocumentFile> documentFiles) {
                // Only the first selected file is checked and uploaded.
                if (validateFileType(DocumentFileUtils.getFullName(documentFiles.get(0)))) {
                    // Reads the whole file into memory in 1 KB chunks before uploading.
                    ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
                    try (InputStream ins = getContext().getContentResolver().openInputStream(documentFiles.get(0).getUri())) {
                        int n=0;
                        byte[] buffer = new byte[1024];
                        while (-1 != (n = ins.read(buffer))) {
                            byteOut.write(buffer, 0, n);
                        }

                        byte[] content = byteOut.toByteArray();
                        if (content != null) {
                            uploadDocument(content, DocumentFileUtils.getFullName(documentFiles.get(0)),order_folder_id);
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        showErrorMessage(R.string.msg_file_read_error);
                    } catch (IOException e) {
                        e.printStackTrace();
                        showErrorMessage(R.string.msg_file_read_error);
                    }
                } else {
                    showErrorMessage(R.string.msg_file_upload_error);
                }
                return null;
            }
        });
        // Request code 1254 with an empty MIME filter array; the type check above runs only after
        // a file is picked.
        storageHelper.openFilePicker(1254, new String[0]);
    }

    private void uploadDocument(byte[] content, String fileName,int order_folder_id) {
        // Set before the presenter call so that the upload's reply is shown to the user.
        newDocument = true;
        if (getCurrentOrder() != null) {
            int orderId = getCurrentOrder().getId();
            DocumentPresenter presenter = new DocumentPresenter();
            presenter.setView(this);
            presenter.uploadDocument(Utils.getInstance().isNetworkAvailable(getContext()), content, orderId, fileName,order_folder_id);
        }
    }

    @Override
    public void setApiResult(Object result) {
        // Every reply is cast to CallResult, and a non-null message2 sends it down the error path.
        CallResult response = (CallResult) result;
        if (response.getMessage2() == null) {
            if (result instanceof DocumentCallResult) {
                DocumentCallResult documentCallResult = (DocumentCallResult) result;
                if (documentCallResult != null) {
                    mDocuments = documentCallResult.getData();

                    // The document count is stored in preferences.
                    int numberOfDocuments = mDocuments.size();
                    PreferenceKeeper.getInstance(getContext()).setDocument(numberOfDocuments);
                    for (int i = 0; i < mDocuments.size(); i++) {
                        PVDocument document = mDocuments.get(i);
                        // Rows are labelled "1.", "2." and so on, and the group number equals the
                        // list position, which later lets expandGroup and collapseGroup target the
                        // right row.
                        document.setNumber(String.valueOf(i + 1) + ".");
                        document.setGroupNumher(i);
                    }
                    if ((getActivity()) != null) {
                        // The highlight id is read and then reset to 0, so a highlight applies
                        // only to the first list built after it is set.
                        int hightlighted_document_id = getApplication().getPreferences().getInt("hightlighted_document_id");
                        getApplication().getPreferences().set("hightlighted_document_id", 0);

                        mDocumentAddapter = new DocumentsAdapter((BaseActivity) getActivity(), mDocuments,hightlighted_document_id);
                        listViewDocuments.setAdapter(mDocumentAddapter);
                        mDocumentAddapter.setOnSelectListener(new OnSelectListener() {
                            @Override
                            public void select(Object selection) {
                                mDocument = (PVDocument) selection;
                                if (mDocument != null) {
                                    // Rows without a folder id are documents, which are downloaded
                                    // after the permission request. Folder rows toggle between
                                    // expanded and collapsed.
                                    if(mDocument.getFolder_id()==null) {
                                        newDocument = false;
                                        final StoragePermission storagePermission = new StoragePermission();
                                        storagePermission.setContext(getActivity());
                                        storagePermission.setListener(new onPermissionListener() {
                                            @Override
                                            public void onPermissionGranted(boolean status) {
                                                startDownloadProcess();
                                            }
                                        });
                                        storagePermission.request();
                                    }else{
                                        if(listViewDocuments.isGroupExpanded(mDocument.getGroupNumher())){
                                            listViewDocuments.collapseGroup(mDocument.getGroupNumher());
                                        }else{
                                            listViewDocuments.expandGroup(mDocument.getGroupNumher());
                                        }
                                    }
                                }
                            }

                            @Override
                            public void delete(Object selection) {
                                newDocument = false;
                                // Deletion is allowed only for an admin order user with
                                // IS_GOING_ON_TRIP set. The dialog title defaults to the app name
                                // and is replaced for two specific LOGIN_SCREEN values.
                                if (getUserDetails() != null) {
                                    if ((getUserDetails().getOrderAppUser() != null) && getUserDetails().getOrderAppUser().isAdmin() && getApplication().getPreferences().isSet("IS_GOING_ON_TRIP")) {
                                        String companyName = getString(R.string.app_name);
                                        if (getApplication().getPreferences().getString("LOGIN_SCREEN").compareTo("fj") == 0) {
                                            companyName = "Harbor Trips";
                                        } else if (getApplication().getPreferences().getString("LOGIN_SCREEN").compareTo("mci") == 0) {
                                            companyName = "Melody Tours Worldwide";
                                        }
                                        MessageDialogs.Companion.getInstance().showDialog(getContext(), companyName,
                                                getString(R.string.questionToDelete),
                                                "YES",
                                                "NO",
                                                new IDialogListener() {
                                                    @Override
                                                    public void onClickOk(boolean status) {
                                                        if (status) {
                                                            mDocument = (PVDocument) selection;
                                                            DocumentPresenter presenter = new DocumentPresenter();
                                                            presenter.setView(DocumentsFragment.this);
                                                            // Folder rows are deleted by folder id with type
                                                            // "folder", and other rows by document id with type
                                                            // "document".
                                                            if (mDocument.getFolder_id() != null) {
                                                                presenter.deleteDocument(Utils.getInstance().isNetworkAvailable(getContext()), mDocument.getFolder_id(),"folder");
                                                            } else {
                                                                presenter.deleteDocument(Utils.getInstance().isNetworkAvailable(getContext()), mDocument.getId(),"document");
                                                            }
                                                        }
                                                    }
                                                });
                                    }
                                }
                            }

                            @Override
                            public void addFolder(Object selection) {
                                // A folder row's add action uploads a picked file into that
                                // folder.
                                mDocument = (PVDocument) selection;
                                if (mDocument != null) {
                                    uploadDocument(mDocument.getFolder_id());
                                }
                            }
                        });
                    }
                } else
                    showErrorMessage(R.string.invalid_response);
            } else {
                // After an upload, the server message is shown and the list reloads when OK is
                // tapped, but only if the fragment is visible; otherwise the flag is cleared
                // without a reload. Other replies reload at once.
                if (newDocument) {
                    newDocument = false;
                    if (isVisible()) {
                        MessageDialogs.Companion.getInstance().showDialog(getContext(), response.getMessage(), new IDialogListener() {
                            @Override
                            public void onClickOk(boolean status) {
                                setData();
                            }
                        });
                    }
                } else {
                    setData();
                }
            }
        } else {
            // For example, "FolderFile not found" is shown as "Folder not found". Tapping OK
            // reloads the list.
            String message2 = response.getMessage2();
            if (message2.contains("FolderFile"))
                message2 = message2.replace("FolderFile", "Folder");
            MessageDialogs.Companion.getInstance().showDialog(getContext(), message2, new IDialogListener() {
                @Override
                public void onClickOk(boolean status) {
                    setData();
                }
            });
        }
    }

    /**
     * Wraps the local file in a FileProvider URI, grants read access to the chosen app and shows a
     * chooser; it does nothing if the fragment is detached.
     */
    public void openDocument(String document) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(document);

        Uri uri = FileProvider.getUriForFile(getContext(), "com.sampletravel.provider", file);

        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        if (!extension.equalsIgnoreCase("") && mimetype != null) {
            // if there is default app on the device that can open it
            intent.setDataAndType(uri, mimetype);
        } else {
            intent.setDataAndType(uri, "text/*");
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        if (getActivity() != null) {
            getActivity().startActivity(Intent.createChooser(intent, "Choose an Application:"));
        }
    }

    @Override
    public void showVideoNotification(String message) {
    }

    @Override
    public void showDownloadPath(String path, boolean cache) {
        openDocument(path);
    }

    private void startDownloadProcess() {
        PVDocument document = mDocument;
        if (getCurrentOrder() != null) {
            // For example, group "Rome" and order 42 give SD_CARD_PATH + "BRT/Rome_42", and the
            // file inside it is named after the document's title.
            String path = Constants.SD_CARD_PATH + "BRT/" + getCurrentOrder().getGroup_name() + "_" + getCurrentOrder().getId();
            File file = new File(path);
            File f = new File(file, document.getFile_title());
            // A title such as "../x" resolves outside the order folder and is refused before any
            // file access.
            if (!isInsideFolder(file, f)) {
                showErrorMessage("Cannot view the document.");
                return;
            }
            // A file that is already present opens directly; otherwise it is downloaded, and
            // showDownloadPath opens it when the download finishes.
            if (f.exists()) {
                openDocument(f.getPath());
            } else {
                try {
                    downloadDocument(document);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    try {
                        System.gc();
                        downloadDocument(document);
                    } catch (OutOfMemoryError ee) {
                        showErrorMessage("Cannot view the document.");
                    }
                }
            }
        }
    }

    private static boolean isInsideFolder(File folder, File child) {
        try {
            String base = folder.getCanonicalPath();
            String target = child.getCanonicalPath();
            // Appending the separator stops a sibling with a longer name, such as Rome_420, from
            // matching the base Rome_42.
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            // Paths that cannot be resolved are treated as outside the folder.
            return false;
        }
    }

    private void downloadDocument(PVDocument document) {
        if (getCurrentOrder() != null) {
            int orderId = getCurrentOrder().getId();
            // Shared presenter; setView rebinds it to this fragment so the download callbacks come
            // here.
            DownloadPresenter presenter = DownloadPresenter.getInstance();
            presenter.setView(this);
            ContextWrapper contextWrapper = new ContextWrapper(getContext());
            File folder = contextWrapper.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
            presenter.downloadFile("BRT", Utils.getInstance().isNetworkAvailable(getContext()), document.getFile_title(), document.getFile_path(), getCurrentOrder().getGroup_name(), String.valueOf(orderId), true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any menu items.
        return true;
    }

}

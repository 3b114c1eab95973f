/*
 * Keeps a list of remembered login accounts, newest first, in memory and as one encrypted line on
 * external storage. The constructor reads the list once, from the primary file or, if that file
 * cannot be read, from the hidden copy. After that, all lookups use the in-memory list.
 * saveAccount and removeAccount rebuild the list, replace the field and persist it: the accounts
 * become a JSON array, which is encrypted with the constructor's key and written as the primary
 * file's only line, and that file is then copied byte for byte to the hidden file. Nothing touches
 * the files when storage permission was missing at construction, and reads, writes, copies and the
 * deletes in persistAccounts all share one static lock.
 */
package com.belbevo.sdk.convert;

import android.os.Environment;
import android.text.TextUtils;

import com.belbevo.sdk.bean.AccountCredential;
import com.belbevo.sdk.bean.GlobalData;
import com.belbevo.sdk.core2.DataManager;
import com.belbevo.sdk.core2.SdkGlobals;
import com.belbevo.sdk.util.CryptoUtils;
import com.belbevo.sdk.util.LogUtil;
import com.belbevo.sdk.util.StringUtils;
import com.belbevo.sdk.util.permission.PermissionHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountStore {
    private static final String TAG = LogUtil.makeLogTag("AccountDatabase");
    /**
     * Zero-length array used only as a monitor; it is static, so every instance serialises its
     * file access on the same lock.
     */
    private static final byte[] fileLock = new byte[0];
    //The maximum number of accounts remembered
    private static final int MAX_ACCOUNTS = 30;
    /**
     * Type markers set on a saved account: 1 when its token was taken from the stored entry with
     * the same username, 2 when the caller supplied its own token.
     */
    private static final int TYPE_TOKEN_REUSED = 1;
    private static final int TYPE_TOKEN_NEW = 2;
    /**
     * Both paths are fixed once at class load from the external storage root and the debug flag,
     * so a later change of debug mode does not move them for the rest of the process.
     */
    private static final File accountFile;
    private static final File hiddenAccountFile;
    static {
        // Global data may be null here; debug mode then counts as off and the non-debug file names
        // are used.
        GlobalData data = DataManager.getInstance().getGlobalData(SdkGlobals.getContext());
        boolean isDebugMode = (data != null && data.isDebugMode()) ? true : false;
        //sdcard
        accountFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                "/miaoyou/" + (isDebugMode ? "miaoyouDebug.sys" : "miaoyou.sys"));
        //sdcard
        hiddenAccountFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                "/" + (isDebugMode ? ".mysysDebug" : ".mysys"));
    }
    /**
     * Captured once in the constructor; if permission is granted later, this instance still reads
     * and writes nothing until a new store is built.
     */
    private boolean storageGranted;
    private String encryptKey;
    /**
     * Newest account first; loadAccounts never returns null, so this stays non-null unless
     * clearAccounts runs.
     */
    private List<AccountCredential> accounts;

    /**
     * The parent folder of the primary file is created before loading so that later writes can
     * succeed; without permission the list starts empty.
     */
    AccountStore(String encryptKey) {
        this.encryptKey = encryptKey;
        storageGranted = PermissionHelper.hasStorageRWPermission(SdkGlobals.getContext());
        if (storageGranted) {
            if (accountFile.getParentFile() != null && !accountFile.getParentFile().exists()) {
                accountFile.getParentFile().mkdirs();
            }
        }
        accounts = loadAccounts();
    }

    /**
     * Exact, case-sensitive match on username; the first match wins, which is the newest entry
     * because saving puts an account at index 0.
     */
    private AccountCredential findByUsername(String username) {
        if (TextUtils.isEmpty(username) || accounts == null || accounts.isEmpty()) {
            return null;
        }
        for (AccountCredential credential : accounts) {
            if (credential.getUsername().equals(username)) {
                return credential;
            }
        }
        return null;
    }

    /**
     * Looks up the phone number as a username when the username finds nothing, so an account saved
     * under its phone number is still found.
     */
    public AccountCredential findAccount(String username, String phone) {
        AccountCredential credential = findByUsername(username);
        if (credential != null) {
            return credential;
        }
        return findByUsername(phone);
    }

    public List<AccountCredential> getAccounts() {
        // Returns a shallow copy, so callers can reorder or trim the result without changing the
        // stored list; the credential objects themselves are shared.
        return accounts == null ? new ArrayList<>() : new ArrayList<>(accounts);
    }

    private List<AccountCredential> loadAccounts() {
        List<AccountCredential> accounts = null;
        if (storageGranted) {
            // The hidden copy is read only when the primary file is missing or unreadable, not
            // when it holds bad data; a primary that fails to decrypt gives an empty list.
            if (accountFile.exists() && accountFile.isFile() && accountFile.canRead()) {
                accounts = decryptAccounts(readFirstLine(accountFile));
            } else if (hiddenAccountFile.exists() && hiddenAccountFile.isFile() && hiddenAccountFile.canRead()) {
                accounts = decryptAccounts(readFirstLine(hiddenAccountFile));
            }
        }
        // A failed read or decrypt yields null, which is mapped here to an empty list.
        return accounts == null ? new ArrayList<>() : accounts;
    }

    /**
     * Saves or updates the account as the newest entry; only the first entries up to the
     * maximum are kept from the previous list.
     */
    void saveAccount(AccountCredential account) {
        if (account == null) {
            return;
        }
        if (accounts == null) {
            accounts = new ArrayList<>();
        }
        List<AccountCredential> newAccountList = new ArrayList<>();
        // Only the first MAX_ACCOUNTS old entries are scanned. With 30 stored entries and a new
        // username, all 30 are kept and the new one is added in front, giving 31. Each later save
        // again keeps at most 30 old entries. A matching username beyond index 29 is neither
        // merged nor removed.
        for (int i = 0; i < accounts.size() && i < MAX_ACCOUNTS; i++) {
            AccountCredential aCount = accounts.get(i);
            // A matching entry is merged into the incoming account instead of being copied to the
            // new list, so the username appears only once, at the front. An empty incoming token
            // takes the stored token and type 1; a non-empty token gets type 2.
            if (android.text.TextUtils.equals(account.getUsername(), aCount.getUsername())) {
                if (TextUtils.isEmpty(account.getToken())) {
                    account.setToken(aCount.getToken());
                    account.setType(TYPE_TOKEN_REUSED);
                } else {
                    account.setType(TYPE_TOKEN_NEW);
                }
                //If the new password is empty, the stored password is kept
                if (TextUtils.isEmpty(account.getPassword())) {
                    account.setPassword(aCount.getPassword());
                }
            } else {
                //Other accounts are kept; the old entry of the saved account is dropped
                // newAccountList: 用户更新最新保存的帐号(排除了不需要的帐号)
                newAccountList.add(aCount);
            }
        }
        // The saved account always becomes index 0, which keeps the list ordered from most
        // recently used.
        newAccountList.add(0, account);
        accounts = newAccountList;
        // The field is replaced before persisting, so even if the write fails, this instance keeps
        // the new order in memory.
        persistAccounts(newAccountList);
    }

    public void removeAccount(String username) {
        if (TextUtils.isEmpty(username) || accounts == null) return;
        if (TextUtils.isEmpty(username)) {
            return;
        }
        // Drops every entry with the exact username; if none is left, persistAccounts deletes both
        // files.
        List<AccountCredential> newAccountList = new ArrayList<>();
        for (int i = 0; i < accounts.size(); i++) {
            AccountCredential aCount = accounts.get(i);
            if (aCount.getUsername().equals(username))
                continue;
            newAccountList.add(aCount);
        }

        accounts = newAccountList;
        persistAccounts(newAccountList);
    }

    /**
     * Writes the encrypted accounts to the file and copies it to the hidden backup file
     */
    private void persistAccounts(List<AccountCredential> accounts) {
        if (!storageGranted) return ;
        // An empty list is stored by deleting both files rather than writing an empty array, so
        // the next load finds no file and returns an empty list.
        if (accounts == null || accounts.isEmpty()) {
            synchronized (fileLock) {
                accountFile.delete();
                hiddenAccountFile.delete();
            }
            return;
        }
        // The hidden copy is refreshed only after the primary write succeeds; if encryption
        // returns null, writeLine rejects it and neither file changes.
        if (writeLine(encryptAccounts(accounts), accountFile)) {
            copyFile(accountFile, hiddenAccountFile);
        }
    }

    private String getKey() {
        return encryptKey;
    }

    /**
     * Accounts whose toJson returns null are left out. Returns null for an empty list, an empty
     * key or any exception, and persistAccounts then treats that as a failed write.
     */
    private String encryptAccounts(List<AccountCredential> accounts) {
        if (accounts == null || accounts.isEmpty() || TextUtils.isEmpty(getKey())) {
            return null;
        }
        try {
            JSONArray array = new JSONArray();
            JSONObject accountJson = null;
            for (AccountCredential account : accounts) {
                accountJson = account.toJson();
                if (accountJson != null) {
                    array.put(accountJson);
                }
            }
            return CryptoUtils.encrypt(array.toString(), getKey());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reverses encryptAccounts: decrypts with the same key, parses a JSON array and rebuilds each
     * entry, skipping any that fromJson rejects. Any decrypt or parse error returns null rather
     * than a partial list.
     */
    private List<AccountCredential> decryptAccounts(String base64src) {
        if (TextUtils.isEmpty(base64src) || TextUtils.isEmpty(getKey())) return null;
        try {
            List<AccountCredential> accounts = new ArrayList<>();
            String decrypted = CryptoUtils.decrypt(base64src, getKey());
            JSONArray array = new JSONArray(decrypted);
            if (array.length() == 0) {
                return accounts;
            }
            JSONObject jo = null;
            for (int i = 0; i < array.length(); i++) {
                jo = array.getJSONObject(i);
                AccountCredential account = AccountCredential.fromJson(jo);
                if (account != null) {
                    accounts.add(account);
                }
            }
            return accounts;
        } catch (Exception e) {
            LogUtil.warn(TAG, "decryptAll error: src: " + base64src, e);
        }
        return null;
    }

    /**
     * Only the first line is needed because writeLine stores the whole encrypted list on one line.
     * Returns null when the file is absent, permission is missing or reading fails.
     */
    private String readFirstLine(File file) {
        if (file == null || !file.exists() || !storageGranted) {
            return null;
        }
        String str = null;
        synchronized (fileLock) {

            FileInputStream inputStream = null;
            InputStreamReader inputStreamReader = null;
            BufferedReader bufferedReader = null;
            try {
                inputStream = new FileInputStream(file);
                inputStreamReader = new InputStreamReader(inputStream);
                bufferedReader = new BufferedReader(inputStreamReader);
                str = bufferedReader.readLine();
                bufferedReader.close();
                inputStream.close();
                inputStreamReader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return str;
    }

    /**
     * Overwrites the file, since append is false, with the string and one line break. Returns
     * false for an empty string, missing permission or a write error. A failure to create the
     * folder or file is only logged, and the write is still attempted.
     */
    private boolean writeLine(String str, File file) {
        if (StringUtils.isEmpty(str) || file == null || !storageGranted) {
            return false;
        }
        synchronized (fileLock) {
            try {
                File parentFile = file.getParentFile();
                if (parentFile != null && !parentFile.exists()) {
                    parentFile.mkdirs();
                }
                if (!file.exists()) {
                    file.createNewFile();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                FileWriter fileWriter = new FileWriter(file, false);
                BufferedWriter writer = new BufferedWriter(fileWriter);
                writer.write(str);
                writer.newLine();
                writer.close();
                fileWriter.close();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Copies in 1024-byte chunks and truncates the target first; the parent folder is created
     * outside the lock and the copy runs inside it. Errors are logged, not reported to the caller.
     */
    private void copyFile(File from, File to) {
        if (from == null || !from.exists() || to == null || !storageGranted) {
            return;
        }
        try {
            File parentFile = to.getParentFile();
            if (parentFile != null && !parentFile.exists()) {
                parentFile.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        synchronized (fileLock) {
            try {
                FileInputStream in = new FileInputStream(from);
                FileOutputStream out = new FileOutputStream(to);
                byte[] buffer = new byte[1024];
                int size = 0;
                while ((size = in.read(buffer)) > 0) {
                    out.write(buffer, 0, size);
                }
                in.close();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes all stored account records
     */
    private void clearAccounts() {
        // Deletes both files and nulls the list: lookups then return null, getAccounts returns an
        // empty list, removeAccount returns early, and saveAccount starts a fresh list.
        if (!storageGranted) return ;
        try {
            if (accountFile != null && accountFile.exists()) {
                accountFile.delete();
            }
            if (hiddenAccountFile != null && hiddenAccountFile.exists()) {
                hiddenAccountFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        accounts = null;
    }
}

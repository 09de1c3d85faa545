/*
 * Utilities for hotfix patch files: two AES variants that decrypt a patch into a temp file,
 * extraction of the first file from a zip, recursive deletion, and RSA decryption of a Base64
 * payload into a pair of strings. Both AES methods stream the input through a CipherInputStream
 * into a new temp file, delete the encrypted input only when the copy finishes, and return null on
 * any failure. unzipSingleFile writes under destPath/unzip, uses resolveEntryFile to reject
 * entries whose canonical path leaves that directory, and deletes the zip whatever the outcome.
 * closeQuietly lets every finally block release streams without throwing.
 */
package com.taobao.hotfix.util;

import android.util.Base64;
import android.util.Pair;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class FileUtils {

    /**
     * decrypt patch file
     */
    public static File decryptFile(File patchFile, String strKey) {
        File tempFile = null;
        boolean res = false;
        FileInputStream fis = null;
        CipherInputStream cis = null;
        FileOutputStream fos = null;
        try {
            // The temp file goes to the default temp directory with the patch name as prefix; a
            // name shorter than three characters makes createTempFile throw
            // IllegalArgumentException, which the generic catch turns into a null result.
            tempFile = File.createTempFile(patchFile.getName(), ".ldecrypt");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The raw UTF-8 bytes of strKey are the AES key, so they must be 16, 24 or 32 bytes
            // long; a 16-character ASCII key gives AES-128, and any other length fails at init and
            // the method returns null.
            Key key = new SecretKeySpec(strKey.getBytes("UTF-8"), "AES");
            cipher.init(Cipher.DECRYPT_MODE, key, new SecureRandom());
            fis = new FileInputStream(patchFile);
            cis = new CipherInputStream(fis, cipher);
            fos = new FileOutputStream(tempFile);
            byte[] bytes = new byte[1024];
            int count;
            while ((count = cis.read(bytes)) != -1) {
                fos.write(bytes, 0, count);
            }
            // Set only after the whole stream has been copied, so a failure mid-copy still returns
            // null.
            res = true;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fis);
            closeQuietly(cis);
            closeQuietly(fos);
        }
        // Only on success is the encrypted input deleted and the temp file handed back; on failure
        // the input is left in place.
        if (res) {
            patchFile.delete();
            return tempFile;
        }
        return null;
    }

    public static File decryptFileWithIv(File patchFile, String strKey, String strIv) {
        File dFile = null;
        boolean res = false;
        FileInputStream fis = null;
        CipherInputStream cis = null;
        FileOutputStream fos = null;
        try {
            dFile = File.createTempFile(patchFile.getName(), ".decrypt");
            // CBC needs an IV of exactly 16 bytes, so strIv must encode to 16 UTF-8 bytes;
            // otherwise init throws and the generic catch returns null.
            IvParameterSpec iv = new IvParameterSpec(strIv.getBytes("UTF-8"));
            Key key = new SecretKeySpec(strKey.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7PADDING");
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            fis = new FileInputStream(patchFile);
            cis = new CipherInputStream(fis, cipher);
            fos = new FileOutputStream(dFile);
            byte[] buf = new byte[1024];
            int bytesRead;
            while ((bytesRead = cis.read(buf)) != -1) {
                fos.write(buf, 0, bytesRead);
            }
            res = true;
        } catch (Exception e) {
            // Every failure, from key setup to a padding error at end of stream, ends here as a
            // warning and leaves res false.
            LogTool.warn("hotfix.FileUtils", "[decryptPatchFile] decrypt hotfix patch file error", e);
        } finally {
            FileUtils.closeQuietly(fis);
            FileUtils.closeQuietly(cis);
            FileUtils.closeQuietly(fos);
        }

        if (res) {
            patchFile.delete();
            return dFile;
        } else {
            return null;
        }
    }

    /**
     * Extracts the first file entry of the zip into destPath/unzip and deletes the zip afterwards.
     */
    public static File unzipSingleFile(String zipFilePath, String destPath) {
        File targetFile = null;
        File zipFile = null;
        String dstPath = "";
        ZipInputStream zipInputStream = null;
        boolean res = false;
        try {
            zipFile = new File(zipFilePath);
            // The early return still runs the finally block, where closing a null stream and
            // deleting a missing file do nothing.
            if (!zipFile.exists()) {
                LogTool.errorNoThrowable("hotfix.FileUtils", "unZipSingleFile file don't exist", "zipFilePath", zipFilePath);
                return null;
            }

            // Output always lands in a fixed "unzip" subdirectory of destPath; the mkdirs result
            // is not checked, so a failure there shows up later when a file is created.
            dstPath = destPath + File.separator + "unzip";
            File pathFile = new File(dstPath);
            if (!pathFile.exists()) {
                pathFile.mkdirs();
                LogTool.info("hotfix.FileUtils", "unZipSingleFile", "make dir", dstPath);
            }

            zipInputStream = new ZipInputStream(new FileInputStream(zipFile));
            ZipEntry zipEntry;
            String szName = "";

            while ( (zipEntry = zipInputStream.getNextEntry()) != null) {
                szName = zipEntry.getName();
                if (zipEntry.isDirectory()) {

                    // Directory entry names end in '/', which is trimmed, so "lib/" becomes "lib".
                    szName = szName.substring(0, szName.length() - 1);
                    // An entry resolving outside the unzip directory throws IOException, caught by
                    // the outer catch, which ends the whole extraction with a null result.
                    File folder = resolveEntryFile(pathFile, dstPath + File.separator + szName);
                    folder.mkdirs();
                } else {
                    // targetFile always holds the last file attempted, which is the one returned
                    // when res becomes true.
                    targetFile = resolveEntryFile(pathFile, dstPath + File.separator + szName);
                    targetFile.createNewFile();

                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(targetFile);
                        // write file content
                        byte[] buffer = new byte[1024];
                        int count = 0;
                        // read returns -1 at the end of the current entry, not the archive, so
                        // this copies exactly one entry.
                        while ((count = zipInputStream.read(buffer)) != -1) {
                            fos.write(buffer, 0, count);
                            fos.flush();
                        }
                        // stop after the first file that was written completely
                        res = true;
                        break;
                    } catch (Exception e) {
                        LogTool.warn("hotfix.FileUtils", "[unZipSingleFile] unZip hotfix patch file error", e);
                    } finally {
                        closeQuietly(fos);
                    }
                }
            }
        } catch (Exception e) {
            LogTool.warn("hotfix.FileUtils", "[unZipSingleFile] unZip hotfix patch file error", e);
        } finally {
            closeQuietly(zipInputStream);
            // The zip is deleted on success and failure alike, so a failed extraction cannot be
            // retried from the same file.
            deleteRecursive(zipFile);
        }
        if (res) {
            return targetFile;
        } else {
            return null;
        }
    }

    /**
     * Both paths are canonicalized, so ".." segments and symlinks are resolved before the check;
     * the entry passes only if it is the base itself or starts with base plus a separator, which
     * keeps a base of "/d/unzip" from matching "/d/unzip2/x". The uncanonicalized file is
     * returned.
     */
    private static File resolveEntryFile(File baseDir, String entryPath) throws IOException {
        File entryFile = new File(entryPath);
        String basePath = baseDir.getCanonicalPath();
        String entryCanonical = entryFile.getCanonicalPath();
        if (!entryCanonical.equals(basePath) && !entryCanonical.startsWith(basePath + File.separator)) {
            throw new IOException("zip entry is outside of the target dir: " + entryPath);
        }
        return entryFile;
    }

    /**
     * A null stream is ignored and close errors are only printed, so callers can close several
     * streams in a row inside finally.
     */
    private static void closeQuietly(Closeable steam) {
        if (steam == null) {
            return;
        }

        try {
            steam.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes children depth-first, then the file itself; the result reflects only the top-level
     * delete, child failures are ignored, and a null or missing file returns false. listFiles can
     * return null on an I/O error, in which case only the final delete is attempted.
     */
    public static boolean deleteRecursive(File file) {
        if (file != null && file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File child : files) {
                        deleteRecursive(child);
                    }
                }
            }

            return file.delete();
        }

        return false;
    }

    // 解密
    public static Pair<String, String> rsaDecryptPair(String content, String strkey) {
        byte[] decryptByte = null;
        try {
            // Both inputs are Base64 with default flags; the key must decode to a PKCS#8-encoded
            // RSA private key.
            byte[] contentByte = Base64.decode(content, Base64.DEFAULT);
            KeyFactory kf = KeyFactory.getInstance("RSA");
            PrivateKey keyPrivate = kf.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(strkey, Base64.DEFAULT)));

            Cipher cp = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cp.init(Cipher.DECRYPT_MODE, keyPrivate);
            // doFinal decrypts one RSA block, so the ciphertext must be exactly the modulus size,
            // for example 256 bytes for a 2048-bit key.
            decryptByte = cp.doFinal(contentByte);
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any exception above leaves decryptByte null, which leads straight to the null result.
        if (decryptByte != null) {
            try {
                String result = new String(decryptByte, "utf-8");
                // The plaintext is split on a literal '|' and must give exactly two fields:
                // "abc|def" gives ("abc", "def"), while "a|b|c" or a string with no bar gives
                // null. split drops trailing empty strings, so "abc|" also yields one field and
                // null.
                String[] strs = result.split("\\|");
                if(strs != null && strs.length == 2) {
                    return new Pair<String, String>(strs[0], strs[1]);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return null;
    }
}

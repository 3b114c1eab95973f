/*
 * Runs shell commands by starting one "su" or "sh" process, writing each command to its standard
 * input as a line followed by "exit", and collecting standard output, standard error and the exit
 * code. The overloads only wrap a single command or convert a list into an array, defaulting
 * isNeedResultMsg to true, before calling the array form that does the work. Results come back in
 * a CommandResult whose exit code stays -1 when there is nothing to run or an exception is caught
 * before waitFor returns.
 */
package com.ew.rpt.util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * Command shell tool class
 */
public final class ShellUtils {


    private ShellUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static CommandResult execCommand(String command, boolean isRoot) {
        return execCommand(new String[]{command}, isRoot, true);
    }


    public static CommandResult execCommandList(List<String> commands, boolean isRoot) {
        // A null list is passed on as a null array, which the array form answers with exit code -1
        // and null messages.
        return execCommand(commands == null ? null : commands.toArray(new String[]{}), isRoot, true);
    }


    public static CommandResult execCommand(String[] commands, boolean isRoot) {
        return execCommand(commands, isRoot, true);
    }


    public static CommandResult execCommand(String command, boolean isRoot, boolean isNeedResultMsg) {
        return execCommand(new String[]{command}, isRoot, isNeedResultMsg);
    }


    public static CommandResult execCommand(List<String> commands, boolean isRoot, boolean isNeedResultMsg) {
        return execCommand(commands == null ? null : commands.toArray(new String[]{}), isRoot, isNeedResultMsg);
    }


    public static CommandResult execCommand(String[] commands, boolean isRoot, boolean isNeedResultMsg) {
        // Stays -1 unless waitFor returns, so empty input or any caught exception reports -1.
        int result = -1;
        if (commands == null || commands.length == 0) {
            return new CommandResult(result, null, null);
        }
        Process process = null;
        BufferedReader successResult = null;
        BufferedReader errorResult = null;
        StringBuilder successMsg = null;
        StringBuilder errorMsg = null;
        DataOutputStream os = null;
        try {
            // All commands run in this one shell, so a cd or a variable set by one command is seen
            // by the next.
            process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
            os = new DataOutputStream(process.getOutputStream());
            for (String command : commands) {
                // Null entries are skipped; every other command is written in the platform default
                // charset and ends with a newline so the shell runs it.
                if (command == null) continue;
                os.write(command.getBytes());
                os.writeBytes("\n");
                os.flush();
            }
            // Without exit the shell would keep waiting for input, and the reads below would never
            // reach end of stream.
            os.writeBytes("exit\n");
            os.flush();
            // Both outputs are read while the process runs (stderr on a thread of its own), so a
            // command that fills a pipe is not left blocked while this waits for it to exit. Lines
            // are appended with no separator, so "a\nb" comes back as "ab".
            successResult = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
            errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream(), "UTF-8"));
            final BufferedReader errorReader = errorResult;
            final StringBuilder errorText = new StringBuilder();
            Thread errorThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String line;
                        while ((line = errorReader.readLine()) != null) errorText.append(line);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            errorThread.start();
            StringBuilder successText = new StringBuilder();
            String line;
            while ((line = successResult.readLine()) != null) successText.append(line);
            // Joining makes sure the stderr thread has finished appending before errorText is
            // handed out.
            errorThread.join();
            result = process.waitFor();
            // When false, both messages stay null in the result even though the output was read.
            if (isNeedResultMsg) {
                successMsg = successText;
                errorMsg = errorText;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, so the streams are closed and the process destroyed after an
            // exception as well.
            IoUtils.closeAll(os, successResult, errorResult);
            if (process != null) process.destroy();
        }
        return new CommandResult(result, successMsg == null ? null : successMsg.toString(), errorMsg == null ? null : errorMsg.toString());
    }

    /**
     * Holder with public mutable fields; on the failure paths exitCode is -1 and both messages are
     * null, and the messages are also null when not requested.
     */
    public static class CommandResult {
        public int exitCode;
        public String successMsg;
        public String errorMsg;

        public CommandResult(int exitCode, String successMsg, String errorMsg) {
            this.exitCode = exitCode;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }
    }
}

// Stand-in for mobile-ffmpeg (com.arthenica.mobileffmpeg), which no registry serves. No ffmpeg
// binary is available here, so execute() does not transcode: for a command that names an input
// ("-i <file>") and an output file (its last argument), it copies the input to the output unchanged
// and returns 0 (success); for any other command, or when the copy fails, it returns 1 (failure).
package com.arthenica.mobileffmpeg;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public final class FFmpeg {
    private FFmpeg() {
    }

    public static int execute(String command, String delimiter) {
        List<String> arguments = new ArrayList<>();
        for (String part : command.split(java.util.regex.Pattern.quote(delimiter))) {
            if (!part.isEmpty()) {
                arguments.add(part);
            }
        }
        return execute(arguments.toArray(new String[0]));
    }

    public static int execute(String[] arguments) {
        String input = null;
        for (int i = 0; i + 1 < arguments.length; i++) {
            if (arguments[i].equals("-i")) {
                input = arguments[i + 1];
            }
        }
        if (input == null || arguments.length < 3) {
            return 1;
        }
        String output = arguments[arguments.length - 1];
        if (output.startsWith("-") || output.equals(input) || arguments[arguments.length - 2].equals("-i")) {
            return 1;
        }
        try {
            File target = new File(output);
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            Files.copy(new File(input).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return 0;
        } catch (IOException | RuntimeException e) {
            return 1;
        }
    }
}

/*
 * Writes the card file that the CA tests read. use names the file through a system property,
 * insert replaces its lines in one rename, and deleting the file takes the card out. Each line is
 * one key=value setting, and the two ATR constants start the files for the two card kinds.
 */
package com.ralsadex.matrix.ca;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

/**
 * Card files for the smartcard stand-in: "matrix.ca.card" names the file, and the card is in the
 * reader while it is there.
 */
public final class CardFile {
    public static final String SETTING = "matrix.ca.card";
    public static final String TF_ATR = "atr=3B 6C 00 00 4E 54 49 43 32 47 3D 09 4A 03 00 00";
    public static final String SM_ATR = "atr=3B 02 1C 72";

    private CardFile() {
    }

    /** Points the stand-in at dir/card (no card until insert). */
    public static File use(File dir) {
        File card = new File(dir, "card");
        System.setProperty(SETTING, card.getPath());
        return card;
    }

    /** Puts a card holding these lines in the reader, in one step. */
    public static void insert(File card, String... lines) throws IOException {
        // The lines go into a sibling .tmp file, which is then renamed over the card with
        // ATOMIC_MOVE, so a reader sees either the old card or the whole new one. Every line, the
        // last included, ends in a newline.
        File tmp = new File(card.getPath() + ".tmp");
        Files.write(tmp.toPath(), String.join("\n", lines).concat("\n").getBytes(StandardCharsets.UTF_8));
        Files.move(tmp.toPath(), card.toPath(), StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * While no card is in, Files.readAllLines throws NoSuchFileException.
     */
    public static List<String> read(File card) throws IOException {
        return Files.readAllLines(card.toPath(), StandardCharsets.UTF_8);
    }
}

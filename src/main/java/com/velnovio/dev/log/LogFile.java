/*
 * Wraps one log file whose name encodes a year, a month-day and a sequence index, parsing them
 * from the name so the writer can sort files and decide when to roll. create builds the name from
 * a time and an index and makes the file. open must come before write, which does nothing while no
 * stream is open; close and delete release and remove it.
 */
package com.velnovio.dev.log;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogFile implements Closeable {

    File file;
    //yyyy-MMdd
    int year,monthDay,index;
    private FileOutputStream stream;
    /**
     * Yields year, a dash, then month and day as four digits, so monthDay reads as month * 100 +
     * day.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MMdd");

    static boolean isLogFileName(String name) {
        Matcher matcher = namePattern.matcher(name);
        return matcher.matches();
    }

    /**
     * Decides which files in the folder count as log files; the index may have any number of
     * digits.
     */
    private static Pattern namePattern = Pattern.compile("youke_log-(\\d{4})-(\\d{4})-(\\d+)\\.txt");

    LogFile(File file){
        if(!isLogFileName(file.getName())) {
            throw new RuntimeException(file.getAbsolutePath() + " is not log file");
        }
        this.file = file;

        final String name = file.getName();
        Matcher matcher = namePattern.matcher(name);
        // Always true after the check above; it is matched again to read the groups.
        if(matcher.matches()) {
            year = Integer.valueOf(matcher.group(1));
            monthDay = Integer.valueOf(matcher.group(2));
            index = Integer.valueOf(matcher.group(3));
        }
    }

    /**
     * Returns {year, monthDay} of the time in the default zone, in the same form as the fields
     * parsed from names, so the two compare directly.
     */
    public static int[] getDateParts(long now) {
        String nowStr = dateFormat.format(new Date(now));
        String[] parts = nowStr.split("-");
        int[] r = new int[2];
        for(int i = 0;i < 2; i++){
            r[i] = Integer.valueOf(parts[i]);
        }
        return r;
    }

    public static LogFile create(File logDir, long time,long index) {
        // %02d pads the index, so 3 is written as "03" and parsed back as 3; 100 or more is
        // written in full, which the \d+ group still accepts.
        String fileName = String.format("youke_log-%s-%02d.txt",dateFormat.format(new Date(time)),index);
        File file = new File(logDir,fileName);
        if(!file.exists()) {
            try {
                // A creation failure is swallowed; the LogFile is returned either way.
                file.createNewFile();
            } catch (IOException e) {
            }
        }
        return new LogFile(file);
    }

    public void delete() {
        if(file != null) {
            file.delete();
            // file is nulled so a second delete does nothing.
            file = null;
        }
    }

    @Override
    public void close() throws IOException {
        if(stream != null){
            stream.close();
            stream = null;
        }
    }

    public void flush(){
        if(stream == null) {
            return;
        }
        try {
            stream.flush();
        } catch (IOException e) {
        }
    }

    public void open() throws FileNotFoundException {

        // Append mode, so reopening an existing file continues at its end.
        stream = new FileOutputStream(file,true);
    }

    long getLength(){
        return file.length();
    }

    public void write(byte[] bytes) throws IOException {
        if(stream == null) {
            return;
        }

        stream.write(bytes);
    }

    public String toString(){
        return String.format("%s",file.getName());
    }
}

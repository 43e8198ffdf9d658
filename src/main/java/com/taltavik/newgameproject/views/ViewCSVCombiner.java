/*
 * Concatenates every file under Configs/GameObjects/ into Configs/CombinedCSV.csv, then reads that
 * file back into one key-value table per source file. Each file is written as a block: a start tag
 * line, a "Path;" line with the file path, the file text and an end tag line. parseCombinedCsv
 * depends on exactly this layout. Tables are keyed by the path from the "Path;" line, and
 * logTables prints them. The constructor order matters: empty the output, append every block, then
 * parse.
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.DeallocateStatic;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Utility;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.LoadResources;

import java.io.IOException;

public class ViewCSVCombiner extends GameView {

    public boolean disposed = false;
    public ArrayList csvPaths;
    public String outputPath;
    public FileHandle outputFile;
    public DictionaryKeyValue tables;

    public ViewCSVCombiner(){
        super("");
        viewId = 521;
        csvPaths = new ArrayList();

        //set combined csv
        outputPath = "Configs/CombinedCSV.csv";
        tables = new DictionaryKeyValue();

        //write on csv
        outputFile = new FileHandle(outputPath);
        // Empties the output so each run starts from a blank file before blocks are appended.
        outputFile.writeString("",false);

        scanDirectory("Configs/GameObjects/");
        parseCombinedCsv();
        logTables();
    }


    @Override
    public void onUserInput(int i, String s) {

    }

    @Override
    public void load() {

    }

    @Override
    public void renderGui(PolygonSpriteBatch polygonSpriteBatch, float v) {

    }

    @Override
    public void render3D(ModelBatch modelBatch) {

    }

    @Override
    public void render2D(PolygonSpriteBatch polygonSpriteBatch) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onDataEvent(int i, int i1, String[] strings) {

    }

    @Override
    public void onBack() {

    }

    @Override
    public void onTouchDown(int i, int i1, int i2) {

    }

    @Override
    public void onTouchDragged(int i, int i1, int i2) {

    }

    @Override
    public void onTouchUp(int i, int i1, int i2) {

    }

    @Override
    public void onPointerMoved(int i, int i1) {

    }

    @Override
    public void onKeyPressed(int i) {

    }

    @Override
    public void onKeyReleased(int i) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void deallocate() {
        releaseSubViews();
        DeallocateStatic.deallocateAllStatics();
    }

    @Override
    public void releaseSubViews() {
        if(disposed) return;
        disposed = true;

        if(csvPaths != null) csvPaths.clear();
        csvPaths = null;
        outputFile = null;
        tables = null;

        disposed = false;
    }


    public final void appendFileBlock(FileHandle fileHandle){
        // The tags are written with a newline here, while the parser finds them without it by
        // using contains.
        String PATH_BLOCK_TAG = "=====###=====\n", FILE_BLOCK_TERMINATOR = "=====***=====\n";

        //open new section
        outputFile.writeString(PATH_BLOCK_TAG, true);

        //write path name
        outputFile.writeString("Path;" + fileHandle.path() + "\n", true);

        //append file text
        outputFile.writeString(fileHandle.readString()+ "\n", true);

        //close current pasted section
        outputFile.writeString(FILE_BLOCK_TERMINATOR, true);
    }

    public final void parseCombinedCsv(){

        //load combined csv from internal storage
        String pathBlockTag = "=====###=====", fileBlockTerminator = "=====***=====";

        String combinedCsvData = null;
        try {
            // Reads back the file that was just written. If reading throws, the stack trace is
            // printed and combinedCsvData stays null.
            combinedCsvData = LoadResources.readText(outputPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Removes carriage returns so CRLF files don't leave '\r' on values, and trims the whole
        // text before splitting it into lines.
        String[] combinedCsvDataLines = Utility.splitString(combinedCsvData.replace("\r", "").trim(), "\n");

        int index = 0;
        while (index < combinedCsvDataLines.length){

            //found a new table? and extract tableName from first line
            if(combinedCsvDataLines[index].contains(pathBlockTag)){
                index += 1;
                String tableName = combinedCsvDataLines[index].split(";")[1];
                DictionaryKeyValue tableDictionary = new DictionaryKeyValue();

                index += 1;

                // Reads rows until the end tag, so every block must end with that tag.
                while (!combinedCsvDataLines[index].contains(fileBlockTerminator)) {

                    //exclude commented lines
                    if(combinedCsvDataLines[index].startsWith("//")){
                        index +=1;
                        continue;
                    }

                    // A row with a non-empty key and at least one ';' stores its second field
                    // under the key, and later fields are dropped. A trailing // comment is cut
                    // off, so "speed;5 // fast" stores "5".
                    String[] valuePair = combinedCsvDataLines[index].split(";");
                    if(valuePair.length > 1 && !valuePair[0].equals("")){
                        String key = valuePair[0];
                        String value = valuePair[1];

                        //remove comments from value
                        if(value.contains("//"))
                            value = value.split("//")[0].trim();

                        tableDictionary.put(key, value);
                    }


                    index += 1;

                }

                tables.put(tableName, tableDictionary);
            }


            // Steps past the end tag, or past any line outside a block.
            index+=1;

        }
    }

    public final void collectCsvFiles(String path){
        FileHandle fileHandle = new FileHandle(path);

        //collect exhaustive list of csv files to crawl
        if(fileHandle.isDirectory()) {
            // Names that contain a dot are treated as files, and all others as folders, which get
            // a trailing slash. For example, "Enemies" under "Configs/GameObjects/" becomes
            // "Configs/GameObjects/Enemies/". The path passed in must therefore end with '/'.
            String[] subDirFiles = LoadResources.listDirectory(path);
            for (int i = 0; i < subDirFiles.length; i++) {
                //is it a file or directory
                if (subDirFiles[i].contains(".")) //is a csv file
                    subDirFiles[i] = path + subDirFiles[i];
                else
                    subDirFiles[i] = path + subDirFiles[i] + "/";

                collectCsvFiles(subDirFiles[i]);
            }
        }
        else {
            // Every entry that is not a directory is appended and recorded, whatever its
            // extension.
            appendFileBlock(fileHandle);
            csvPaths.add(path);
        }
    }
    public final void scanDirectory(String path){
        collectCsvFiles(path);
    }
    public final DictionaryKeyValue getTable(String tableName){
        return ((DictionaryKeyValue)tables.get(tableName));
    }
    public final void logTables(){
        for (int i = 0; i < csvPaths.size(); i++) {
            String rawPath = (String) csvPaths.get(i);
            // The logged label is the text between the last '/' and the first '.'. For example,
            // "Configs/GameObjects/Enemy.csv" gives "Enemy". The lookup itself uses the full path.
            int startIndex = rawPath.lastIndexOf('/') + 1;
            int endIndex = rawPath.indexOf('.');
            String tableName = rawPath.substring(startIndex,endIndex);
            Debug.logWarning(tableName+" ->"+getTable(rawPath));
        }
    }

}

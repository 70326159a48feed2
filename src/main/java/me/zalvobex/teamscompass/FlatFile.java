package me.zalvobex.teamscompass;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Writes an object to a file with Java serialization and reads it back.
 */
public class FlatFile {

    public static void save(String path, Object object){
        // Any IOException, a missing folder included, turns into an unchecked RuntimeException
        // that stops the caller.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path))) {
            out.writeObject(object);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    //null when the file is empty (as on the first start) or can't be read
    public static Object load(String path){
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(path))) {
            // The object comes back uncast; the caller checks its type.
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }
}

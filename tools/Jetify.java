/*
 * Jetifies each AAR path on the command line in argument order: one processor built from the
 * default Jetifier config writes each file to a sibling ".jetified" file, which is then renamed
 * over the original.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.File;
import java.util.HashSet;
import java.util.Set;

/** Build step: rewrites the android.support references of the given AARs to androidx, in place. */
public class Jetify {
    public static void main(String[] args) throws Exception {
        Processor processor = Processor.Companion.createProcessor3(
                ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null);
        // With no arguments, the processor is built but nothing is transformed.
        for (String path : args) {
            File in = new File(path), out = new File(path + ".jetified");
            // A one-entry mapping ties this transform to exactly this input and its sibling
            // output.
            Set<FileMapping> mapping = new HashSet<>();
            mapping.add(new FileMapping(in, out));
            processor.transform2(mapping, true, false);
            // A failed rename throws and stops the run, so later arguments are not processed.
            if (!out.renameTo(in)) throw new IllegalStateException("cannot replace " + in);
        }
    }
}

/*
 * Runs the two-input Employee transform and writes each of its two targets as an indented XML
 * file. main opens both documents and calls run, which builds a Context, one input per document
 * and the transform, and initializes the transform with the inputs in that order. writeTargets
 * names the files from the transform's properties, streams each target into an XmlOutput, waits
 * for the inputs to finish and rethrows the context's first failure. XmlOutput keeps a cursor node
 * that start moves down and end moves back up.
 */
import com.contivo.mixedruntime.common.Context;
import com.contivo.mixedruntime.common.GroupData;
import com.contivo.mixedruntime.common.NodeData;
import com.contivo.mixedruntime.model.Input;
import com.contivo.mixedruntime.model.OutputValue;
import com.contivo.mixedruntime.model.Transform;
import com.contivo.mixedruntime.util.TransformUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * The host's part: runs Transform_Employee_to_Employee on an Employee and an Employee1 document and
 * writes its two targets as XML files in the output folder.
 */
public class RunTransform {
    public static void main(String[] args) {
        // Exit code 2 marks wrong usage, apart from 1, which marks a failed run.
        if (args.length != 3) {
            System.err.println("usage: RunTransform <Employee document> <Employee1 document> <output folder>");
            System.exit(2);
        }
        // Both streams stay open until run returns or throws, after writeTargets has waited for
        // the inputs to finish reading them.
        try (InputStream employee = new FileInputStream(args[0]); InputStream employee1 = new FileInputStream(args[1])) {
            for (File written : run(employee, employee1, new File(args[2]), false))
                System.out.println(written);
        } catch (Exception e) {
            // The exception's toString, its class name and message, goes to standard error, where
            // the test looks for the message.
            System.err.println(e);
            System.exit(1);
        }
    }

    /** Runs the transform on the two documents, with iteration validation on unless iterValidationOff. */
    public static List<File> run(InputStream employee, InputStream employee1, File folder, boolean iterValidationOff) throws Exception {
        Context context = new Context();
        // Input 0 reads the Employee document and input 1 the Employee1 document;
        // initializeTransform takes them in that order.
        Input input0 = new In_Transform_Employee_to_Employee0(employee, 0, iterValidationOff);
        Input input1 = new In_Transform_Employee_to_Employee1(employee1, 0, iterValidationOff);
        Transform transform = new Transform_Employee_to_Employee();
        transform.initializeTransform(context, input0, input1);
        return writeTargets(transform, context, folder, input0, input1);
    }

    /**
     * Writes both targets, waits until the inputs have finished and fails with the context's
     * terminator, if any: a document may fail after the targets were written.
     */
    public static List<File> writeTargets(Transform transform, Context context, File folder, Input... inputs) throws Exception {
        List<?> names = (List<?>) transform.getProperty("targetObjectNames");
        List<?> encodings = (List<?>) transform.getProperty("targetEncodings");
        folder.mkdirs();
        File[] files = new File[names.size()];
        for (int i = 0; i < files.length; i++)
            files[i] = new File(folder, names.get(i) + ".xml");
        Out_Transform_Employee_to_Employee0.run(new XmlOutput(files[0], (String) encodings.get(0)), transform, transform.getDataMap(), context);
        Out_Transform_Employee_to_Employee1.run(new XmlOutput(files[1], (String) encodings.get(1)), transform, transform.getDataMap(), context);
        // isFinished is checked again after each wake of the context's inbox, which Context wakes
        // for each new block entry and on terminate, so a failing input still ends the wait.
        for (Input input : inputs)
            while (!input.isFinished())
                TransformUtil.waitForInbox(context.getInbox(), context, null, false);
        // Context keeps only the first failure, so a later error from the other input is not
        // reported.
        if (context.isTerminated())
            throw context.getTerminator();
        return Arrays.asList(files);
    }

    /** Builds the target as a tree of elements and writes it, with an XML declaration, when closed. */
    static class XmlOutput extends OutputValue {
        private final File file;
        private final String encoding;
        private final Document document;
        /**
         * The node that new elements are appended to: the document at first, then the innermost
         * open group.
         */
        private Node current;

        XmlOutput(File file, String encoding) throws Exception {
            this.file = file;
            this.encoding = encoding;
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            current = document;
        }

        public void start(GroupData group) {
            // appendChild answers the new element, so the cursor moves into it.
            current = current.appendChild(document.createElement(group.getName()));
        }

        public void end() {
            // Each end pairs with an earlier start and moves the cursor back to the enclosing
            // group, or to the document once the root closes.
            current = current.getParentNode();
        }

        public void value(NodeData node, Object value) {
            // A field becomes a leaf element under the open group, holding the value's text; an
            // empty string still yields the element.
            current.appendChild(document.createElement(node.getName())).setTextContent(value.toString());
        }

        public void close() throws Exception {
            // An identity transform serializes the tree with the XML declaration in the target's
            // encoding, and INDENT asks for one element per line.
            Transformer writer = TransformerFactory.newInstance().newTransformer();
            writer.setOutputProperty(OutputKeys.ENCODING, encoding);
            writer.setOutputProperty(OutputKeys.INDENT, "yes");
            writer.transform(new DOMSource(document), new StreamResult(file));
        }
    }
}

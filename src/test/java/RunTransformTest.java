/*
 * Checks RunTransform end to end on small Employee documents. A child JVM runs main to check exit
 * codes and printed paths. Calls to run and writeTargets in this JVM check field values, missing
 * inputs, occurrence validation and reuse of inputs for new documents. Helpers build documents
 * with one Employees record per argument, write them as ISO-8859-1 files or streams, and read a
 * field back from a target file through DOM.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.contivo.mixedruntime.common.Context;
import com.contivo.mixedruntime.model.Input;
import com.contivo.mixedruntime.model.Transform;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class RunTransformTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Wraps each record in its own Employees element under an Employeedatabase root;
     * employees("<Name>Ann</Name>") gives
     * <Employeedatabase><Employees><Name>Ann</Name></Employees></Employeedatabase>, and no records
     * give an empty root.
     */
    private static String employees(String... records) {
        StringBuilder xml = new StringBuilder("<Employeedatabase>");
        for (String record : records)
            xml.append("<Employees>").append(record).append("</Employees>");
        return xml.append("</Employeedatabase>").toString();
    }

    private static InputStream stream(String xml) {
        // Uses the same ISO-8859-1 bytes as write, so a document fed as a stream matches one fed
        // as a file.
        return new ByteArrayInputStream(xml.getBytes(StandardCharsets.ISO_8859_1));
    }

    private File write(String name, String xml) throws Exception {
        File file = new File(folder.getRoot(), name);
        Files.write(file.toPath(), xml.getBytes(StandardCharsets.ISO_8859_1));
        return file;
    }

    /** The text of the element at Employeedatabase/Employees/field in the output, or null without one. */
    private static String field(File output, String field) throws Exception {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(output);
        assertEquals("Employeedatabase", document.getDocumentElement().getTagName());
        NodeList employees = document.getDocumentElement().getElementsByTagName("Employees");
        // Exactly one Employees record must be present, so a target that kept both records of a
        // two-record input fails here instead of answering the first.
        assertEquals(1, employees.getLength());
        NodeList found = ((org.w3c.dom.Element) employees.item(0)).getElementsByTagName(field);
        // getElementsByTagName searches all descendants, so the first match at any depth under the
        // record is answered.
        return found.getLength() == 0 ? null : found.item(0).getTextContent();
    }

    /** Runs RunTransform as the README does, in its own JVM, checks its exit code and answers its output. */
    private String runMain(int exitCode, File employee, File employee1, File out) throws Exception {
        File log = folder.newFile();
        // The child uses this JVM's java binary and class path, so it runs the same compiled
        // classes; its output and error streams are merged into one log file.
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                "RunTransform", employee.getPath(), employee1.getPath(), out.getPath()).redirectErrorStream(true).redirectOutput(log).start();
        // waitFor with a timeout answers false if the process is still alive after 60 seconds,
        // which catches a main that finishes its work but never exits.
        assertTrue("RunTransform did not exit by itself", process.waitFor(60, TimeUnit.SECONDS));
        String output = new String(Files.readAllBytes(log.toPath()), StandardCharsets.ISO_8859_1);
        // The whole log is the failure message, so a wrong exit code shows what the run printed.
        assertEquals(output, exitCode, process.exitValue());
        return output;
    }

    @Test
    public void transformsBothDocuments() throws Exception {
        File out = new File(folder.getRoot(), "out");
        String output = runMain(0, write("Employee.xml", employees("<Id>7</Id><Name>Ann</Name><Designation>Engineer</Designation>")),
                write("Employee1.xml", employees("<Id>8</Id><Name>Bob</Name><Designation>Manager</Designation>")), out);
        // The transform's target object names give these two file names, and main prints each path
        // it wrote.
        File employee = new File(out, "Employee.xml");
        File employee2 = new File(out, "Employee2.xml");
        assertTrue(output, output.contains(employee.getPath()) && output.contains(employee2.getPath()));
        // The declaration and its encoding come from XmlOutput.close, which uses the target's
        // encoding property.
        assertTrue(new String(Files.readAllBytes(employee.toPath()), StandardCharsets.ISO_8859_1).startsWith("<?xml version=\"1.0\" encoding=\"ISO-8859-1\""));
        // The first target's Id is expected to be 4000 even though the input's Id is 7, while Name
        // and Designation are copied.
        assertEquals("4000", field(employee, "Id"));
        assertEquals("Ann", field(employee, "Name"));
        assertEquals("Engineer", field(employee, "Designation"));
        // The second target is expected to hold Employee1's Name Bob in Id and 100 in Name, with
        // no Designation element at all.
        assertEquals("Bob", field(employee2, "Id"));
        assertEquals("100", field(employee2, "Name"));
        assertNull(field(employee2, "Designation"));
    }

    @Test
    public void failsOnADocumentWithAnotherRoot() throws Exception {
        // A root other than Employeedatabase fails the Employee document; main prints the
        // exception and exits with 1, and the merged log must carry its message.
        String output = runMain(1, write("Employee.xml", "<Staff><Employees><Name>Ann</Name></Employees></Staff>"),
                write("Employee1.xml", employees("<Name>Bob</Name>")), new File(folder.getRoot(), "out"));
        assertTrue(output, output.contains("Input Data does not match the Interface definition"));
        try {
            // The same failure on the second input, reached through run in this JVM, must reach
            // the caller with that message.
            RunTransform.run(stream(employees("<Name>Ann</Name>")), stream("<Staff><Employees><Name>Bob</Name></Employees></Staff>"), folder.newFolder(), false);
            fail("an Employee1 document with another root passed");
        } catch (Exception e) {
            assertEquals("Input Data does not match the Interface definition", e.getMessage());
        }
    }

    /**
     * passed is the count the error message is expected to report: 1 when only the second input is
     * null, and 0 when the first is null even though the second is given.
     */
    private static void assertInitializeFails(Input input, Input input1, int passed) {
        try {
            Transform transform = new Transform_Employee_to_Employee();
            transform.initializeTransform(new Context(), input, input1);
            fail("initialized with " + passed + " input(s)");
        } catch (Exception e) {
            assertEquals("The transform expects 2 inputs. However, only " + passed + " input(s) are passed into the transform.", e.getMessage());
        }
    }

    @Test
    public void needsBothInputs() throws Exception {
        assertInitializeFails(new In_Transform_Employee_to_Employee0(stream(employees("<Name>Ann</Name>")), 0, false), null, 1);
        assertInitializeFails(null, new In_Transform_Employee_to_Employee1(stream(employees("<Name>Bob</Name>")), 0, false), 0);
    }

    @Test
    public void checksOccurrencesUnlessIterationValidationIsOff() throws Exception {
        // Two Employees records, more than validation allows for that element.
        String twoRecords = employees("<Name>Ann</Name>", "<Name>Cy</Name>");
        File out = folder.newFolder();
        try {
            RunTransform.run(stream(twoRecords), stream(employees("<Name>Bob</Name>")), out, false);
            fail("two Employees records passed validation");
        } catch (Exception e) {
            // The message names the failing element by its path, the document name followed by the
            // element names from the root, joined by '|'.
            assertTrue(e.getMessage(), e.getMessage().contains("Employee|Employeedatabase|Employees"));
        }
        // With iteration validation off, the same two records pass; field then requires one
        // Employees record in the target and expects the first record's Name.
        RunTransform.run(stream(twoRecords), stream(employees("<Name>Bob</Name>")), out, true);
        assertEquals("Ann", field(new File(out, "Employee.xml"), "Name"));
    }

    @Test
    public void leavesOutMissingFieldsAndKeepsEmptyOnes() throws Exception {
        File out = folder.newFolder();
        // The Name nested under Other has no block of its own, so the parser skips it with its
        // content; the empty <Name/> is still read, and Designation is absent.
        RunTransform.run(stream(employees("<Id>1</Id><Other><Name>Skipped</Name></Other><Name/>")), stream(employees("<Name>Bob</Name>")), out, false);
        File employee = new File(out, "Employee.xml");
        assertEquals("4000", field(employee, "Id"));
        // An empty field is written as an element with empty text, while a missing one leaves no
        // element, which field answers as null.
        assertEquals("", field(employee, "Name"));
        assertNull(field(employee, "Designation"));
        assertEquals("Bob", field(new File(out, "Employee2.xml"), "Id"));
    }

    @Test
    public void readsNewDocumentsIntoTheSameInputs() throws Exception {
        Context context = new Context();
        Input input = new In_Transform_Employee_to_Employee0(stream(employees("<Name>Ann</Name><Designation>Engineer</Designation>")), 0, false);
        Input input1 = new In_Transform_Employee_to_Employee1(stream(employees("<Name>Bob</Name>")), 0, false);
        Transform transform = new Transform_Employee_to_Employee();
        transform.initializeTransform(context, input, input1);
        // The first run reads both documents and writes targets that are not checked; it only
        // brings the inputs to a finished state before reuse.
        RunTransform.writeTargets(transform, context, folder.newFolder(), input, input1);
        Input[] inputs = {input, input1};
        String[] documents = {employees("<Name>Dee</Name>"), employees("<Name>Eve</Name>")};
        for (int i = 0; i < inputs.length; i++) {
            // Each input is reset with its own slot index, given a new source and parsed again,
            // and the same transform and context are used for the second run.
            inputs[i].reset(i);
            inputs[i].setSource(stream(documents[i]));
            inputs[i].parse();
        }
        File out = folder.newFolder();
        RunTransform.writeTargets(transform, context, out, input, input1);
        assertEquals("Dee", field(new File(out, "Employee.xml"), "Name"));
        // The first document's Designation must not carry over into the second run, whose document
        // has none.
        assertNull(field(new File(out, "Employee.xml"), "Designation"));
        assertEquals("Eve", field(new File(out, "Employee2.xml"), "Id"));
    }
}

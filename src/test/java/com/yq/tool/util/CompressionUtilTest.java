/*
 * Exercises CompressionUtil on a small tree that is rebuilt before each test: zipping a folder,
 * extracting zip, tar variants and rar chosen by file ending, extracting beside the archive, and
 * the errors for bad input. As the exists checks show, the boolean last argument of uncompression
 * decides whether the archive is deleted after extraction.
 */
package com.yq.tool.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.Test;

public class CompressionUtilTest
{
	private File root;

	@Before
	public void setUp() throws Exception
	{
		// Relative, under Maven's working directory, so the relative forms are tried too.
		root = new File("target/rel");
		// rm -rf clears earlier runs, so each test starts with nothing but d/x.txt holding "hi".
		CMDUtil.execute("rm -rf "+root.getPath(), null);
		new File(root, "d").mkdirs();
		Files.write(new File(root, "d/x.txt").toPath(), "hi".getBytes(StandardCharsets.UTF_8));
	}

	private static String read(File file) throws IOException
	{
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	private File newDir(String name)
	{
		File dir = new File(root, name);
		dir.mkdirs();
		return dir;
	}

	@Test
	public void zipsFolderBesideItAndExtracts() throws Exception
	{
		// The zip takes its name from the first argument and lands in the folder's parent, so
		// root/d gives root/out.zip with entries under d/.
		CompressionUtil.zipCompression("out", root.getPath()+"/d");
		File zip = new File(root, "out.zip");
		try(ZipFile zf = new ZipFile(zip))
		{
			assertTrue(zf.getEntry("d/x.txt")!=null);
		}
		File dest = newDir("o");
		CompressionUtil.uncompression(zip.getPath(), dest.getPath(), true);
		assertEquals("hi", read(new File(dest, "d/x.txt")));
		assertFalse(zip.exists());
	}

	@Test
	public void extractsTarFormats() throws Exception
	{
		String[][] formats = {{"t.tgz", "-czf"}, {"t.tar.gz", "-czf"}, {"t.tar", "-cf"}, {"t.tar.bz2", "-cjf"}};
		for(String[] format : formats)
		{
			// tar runs inside root, so every archive holds d/x.txt and sits directly in root.
			CMDUtil.execute("tar "+format[1]+" "+format[0]+" d", root.getPath());
			File dest = newDir("o-"+format[0]);
			CompressionUtil.uncompression(root.getPath()+"/"+format[0], dest.getPath(), false);
			assertEquals(format[0], "hi", read(new File(dest, "d/x.txt")));
		}
	}

	@Test
	public void extractsRar() throws Exception
	{
		File rar = new File(root, "sample.rar");
		try(InputStream in = getClass().getResourceAsStream("/sample.rar"))
		{
			Files.copy(in, rar.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		File dest = newDir("o");
		CompressionUtil.uncompression(rar.getPath(), dest.getPath(), false);
		assertEquals("hello", read(new File(dest, "a.txt")));
		assertEquals("world", read(new File(dest, "b.txt")));
	}

	@Test
	public void extractsBesideArchive() throws Exception
	{
		// getParent of the new sub folder is root itself, so the archive sub/t.tgz holds d/ and
		// should extract to root/sub/d.
		CMDUtil.execute("tar -czf sub/t.tgz d", newDir("sub").getParent());
		// The two-argument form uses the archive's own folder as the destination.
		CompressionUtil.uncompression(root.getPath()+"/sub/t.tgz", true);
		assertEquals("hi", read(new File(root, "sub/d/x.txt")));
		assertFalse(new File(root, "sub/t.tgz").exists());
	}

	@Test
	public void rejectsMissingFileFolderAndUnknownEnding() throws Exception
	{
		try
		{
			CompressionUtil.uncompression(root.getPath()+"/none.zip", root.getPath(), false);
			fail();
		}
		catch (FileNotFoundException e)
		{
		}
		// A folder named with a .zip ending and a plain file with an unknown ending must raise an
		// IOException that is not a FileNotFoundException; the subclass catch comes first, so it
		// fails the test.
		File folder = newDir("f.zip");
		File unknown = new File(root, "d/x.txt");
		for(File file : new File[]{folder, unknown})
		{
			try
			{
				CompressionUtil.uncompression(file.getPath(), root.getPath(), false);
				fail(file.getPath());
			}
			catch (FileNotFoundException e)
			{
				fail(file.getPath());
			}
			catch (IOException e)
			{
			}
		}
	}
}

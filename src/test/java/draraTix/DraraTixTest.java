/*
 * Tests version comparison and how start-up gets the channel list, each test on a fresh home
 * directory made by Essai.preparer.
 */
package draraTix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import org.junit.Before;
import org.junit.Test;

public class DraraTixTest
{
	@Before
	public void preparer() throws Exception
	{
		Essai.preparer();
	}

	@Test
	public void compareLesVersionsNombreParNombre()
	{
		// Parts compare as numbers, not text: 17 ranks above 1, a version with an extra suffix
		// ranks above the same version without it, and 1.6 equals 1.6.0.
		assertTrue(DraraTix.compareVersions("17.0.2","1.6.0")>0);
		assertTrue(DraraTix.compareVersions("1.6.0_20","1.6.0")>0);
		assertTrue(DraraTix.compareVersions("1.5.0","1.6.0")<0);
		assertEquals(0,DraraTix.compareVersions("1.6","1.6.0"));
	}

	@Test
	public void leDemarrageLitLaListeDesChaines() throws Exception
	{
		// A list already present in the config folder is used as is, not the two-channel list at
		// urlListeChaines, so only TV5 appears.
		FileWriter ecriveur=new FileWriter(new File(Essai.dossier,".draraTix/chaines.m3u"));
		ecriveur.write("#EXTINF:-1,TV5\nhttp://localhost/tv5\n");
		ecriveur.close();

		DraraTix instance=Essai.demarrer();

		assertEquals(1,instance.listeChaines.nbrChaines());
		assertEquals("http://localhost/tv5",instance.listeChaines.getChaine(0).getAdresseChaine());
		assertEquals("TV5",instance.fenPrin.getListeChaines().getModel().getElementAt(0));
	}

	@Test
	public void unPremierDemarrageTelechargeLaListe() throws Exception
	{
		DraraTix instance=Essai.demarrer();

		// With no local list, start-up fetches the two-channel list Essai wrote, saves it in the
		// config folder and selects the first channel.
		assertTrue(new File(Essai.dossier,".draraTix/chaines.m3u").length()>0);
		assertEquals(2,instance.fenPrin.getListeChaines().getModel().getSize());
		assertEquals("France 2",instance.listeChaines.getChaine(0).getNomChaine());
		assertEquals(0,instance.fenPrin.chaineSelectionnee());
	}
}

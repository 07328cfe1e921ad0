/*
 * On a system without a tray, both values of the third GestionTray argument must make afficher
 * throw BarreTachesNonSupportee; elsewhere the test is skipped.
 */
package draraTix;

import static org.junit.Assert.fail;

import java.awt.SystemTray;

import org.junit.Assume;
import org.junit.Test;

public class GestionTrayTest
{
	@Test
	public void sansBarreDesTachesAfficherEchoue() throws Exception
	{
		Assume.assumeFalse(SystemTray.isSupported());
		boolean[] traySimple={false,true};
		for (int i=0;i<traySimple.length;i++)
		{
			try
			{
				new GestionTray(null,false,traySimple[i]).afficher();
				fail("la barre des t\u00e2ches n'existe pas");
			}
			catch (Erreurs.BarreTachesNonSupportee e)
			{
			}
		}
	}
}
